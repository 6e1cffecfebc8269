package com.zenvidor.hongyan.android.function.voip;

import android.view.SurfaceView;

import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.account.AccountManager;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

/**
 * The VoIP side of the app: the RTC engine, the local camera view, the VoIP sign-in and the call
 * in progress. The engine's user events reach the one VoipListener.
 */
public class VoipManager {

    public interface VoipListener {
        void onUserOffline(int uid, int reason);

        void onUserOnline(int uid);
    }

    /**
     * The VoIP sign-in: isOnline() is 1 while online.
     */
    public static class LoginInfo {
        private int online;

        public int isOnline() {
            return online;
        }

        public void setOnline(int online) {
            this.online = online;
        }
    }

    private static final VoipManager INSTANCE = new VoipManager();

    private RtcEngine rtcEngine;
    private SurfaceView localVideoView;
    private VoipListener voipListener;
    private LoginInfo loginInfo;
    private boolean inCall;

    public static VoipManager getInstance() {
        return INSTANCE;
    }

    public RtcEngine getRtcEngine() {
        if (rtcEngine == null) {
            rtcEngine = RtcEngine.create(sfApplication.getInstance(), null, new IRtcEngineEventHandler() {
                @Override
                public void onUserJoined(int uid, int elapsed) {
                    if (voipListener != null) {
                        voipListener.onUserOnline(uid);
                    }
                }

                @Override
                public void onUserOffline(int uid, int reason) {
                    if (voipListener != null) {
                        voipListener.onUserOffline(uid, reason);
                    }
                }

                @Override
                public void onActiveSpeaker(int uid) {
                    if (speakerListener != null) {
                        speakerListener.onActiveSpeaker(uid);
                    }
                }
            });
        }
        return rtcEngine;
    }

    public SurfaceView getLocalVideoView() {
        if (localVideoView == null) {
            localVideoView = new SurfaceView(sfApplication.getInstance());
        }
        return localVideoView;
    }

    /**
     * Turns the local camera on or off: the other side sees the user's face only while on.
     */
    public void enableLocalVideo(boolean enabled) {
        getRtcEngine().enableLocalVideo(enabled);
    }

    public void setVoipListener(VoipListener listener) {
        voipListener = listener;
    }

    /**
     * The engine's speaker events (uid of who is speaking), apart from the VoipListener.
     */
    public interface SpeakerListener {
        void onActiveSpeaker(int uid);
    }

    private SpeakerListener speakerListener;

    public void setSpeakerListener(SpeakerListener listener) {
        speakerListener = listener;
    }

    /**
     * Null until login().
     */
    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    /**
     * Signs the app's account in to VoIP.
     */
    public void login() {
        if (AccountManager.getInstance().isLogin()) {
            loginInfo = new LoginInfo();
            loginInfo.setOnline(1);
        }
    }

    public boolean isInCall() {
        return inCall;
    }

    /**
     * Starts a call: the engine joins the call's channel.
     */
    public void joinChannel(String channel, int uid) {
        getRtcEngine().joinChannel(null, channel, null, uid);
        inCall = true;
    }

    public void leaveChannel() {
        getRtcEngine().leaveChannel();
        inCall = false;
    }
}
