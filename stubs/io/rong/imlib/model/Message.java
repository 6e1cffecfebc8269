/*
 * Stand-in for the IM SDK's received message (see RongIMClient): the conversation it belongs to
 * and its content.
 */
package io.rong.imlib.model;

public class Message {

    private final String targetId;
    private final MessageContent content;

    public Message(String targetId, MessageContent content) {
        this.targetId = targetId;
        this.content = content;
    }

    public String getTargetId() {
        return targetId;
    }

    public MessageContent getContent() {
        return content;
    }
}
