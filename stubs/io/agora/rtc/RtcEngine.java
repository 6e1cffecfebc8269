/*
 * Stand-in for the RTC engine of an outside SDK (a media service and a camera/microphone that
 * can't be had here). It keeps what the app sets (channel, client role, local preview) and hands
 * the events that a run fires to the app's handler; no audio or video flows.
 */
package io.agora.rtc;

import android.content.Context;

import io.agora.rtc.video.VideoCanvas;

public class RtcEngine {

    private final IRtcEngineEventHandler handler;
    private String channel;
    private int clientRole;
    private VideoCanvas localVideo;
    private boolean localVideoEnabled = true;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngine(handler);
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        channel = channelName;
        return 0;
    }

    public int leaveChannel() {
        channel = null;
        return 0;
    }

    public int setClientRole(int role) {
        clientRole = role;
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        localVideo = canvas;
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        localVideoEnabled = enabled;
        return 0;
    }

    /** What the engine holds now, for a run to look at. */
    public String getChannel() {
        return channel;
    }

    public int getClientRole() {
        return clientRole;
    }

    public VideoCanvas getLocalVideo() {
        return localVideo;
    }

    public boolean isLocalVideoEnabled() {
        return localVideoEnabled;
    }

    /** The app's handler, for a run to fire the engine's events at. */
    public IRtcEngineEventHandler getEventHandler() {
        return handler;
    }
}
