/*
 * Stand-in for the IM SDK's client (an outside chat service that can't be had here): the one
 * listener the app registers for received messages. No connection is made; a run hands it the
 * messages of a chat room through receive().
 */
package io.rong.imlib;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIMClient {

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    private static OnReceiveMessageListener listener;

    public static void setOnReceiveMessageListener(OnReceiveMessageListener receiveListener) {
        listener = receiveListener;
    }

    /** For a run: delivers a message of the conversation targetId (a chat room's id). */
    public static void receive(String targetId, MessageContent content) {
        if (listener != null) {
            listener.onReceived(new Message(targetId, content), 0);
        }
    }
}
