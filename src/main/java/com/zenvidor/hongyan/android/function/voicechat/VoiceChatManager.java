package com.zenvidor.hongyan.android.function.voicechat;

/**
 * State of the voice-chat room the user is in: whether a PK is running there.
 */
public class VoiceChatManager {

    private static final VoiceChatManager INSTANCE = new VoiceChatManager();

    private boolean pkActive;

    public static VoiceChatManager getInstance() {
        return INSTANCE;
    }

    public void setPkActive(boolean pkActive) {
        this.pkActive = pkActive;
    }

    public boolean isPkActive() {
        return pkActive;
    }
}
