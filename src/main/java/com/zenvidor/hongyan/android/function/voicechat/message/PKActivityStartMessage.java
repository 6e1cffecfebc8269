package com.zenvidor.hongyan.android.function.voicechat.message;

import io.rong.imlib.model.MessageContent;

/**
 * Room message: a PK round has started between the blue and the red contestant.
 */
public class PKActivityStartMessage extends MessageContent {
    private final int blueID;
    private final int redID;

    public PKActivityStartMessage(int blueID, int redID) {
        this.blueID = blueID;
        this.redID = redID;
    }

    public int getBlueID() {
        return blueID;
    }

    public int getRedID() {
        return redID;
    }
}
