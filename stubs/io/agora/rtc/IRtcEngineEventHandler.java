/*
 * Stand-in for the RTC SDK's event handler (see RtcEngine): the events the app listens to.
 */
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onActiveSpeaker(int uid) {
    }
}
