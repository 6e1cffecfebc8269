package com.zenvidor.hongyan.android.function.voicechat.controller;

import android.os.Handler;
import android.os.Looper;

import com.zenvidor.hongyan.android.function.voicechat.bean.RoomHeartBeatBean;
import com.zenvidor.hongyan.android.function.voicechat.request.RoomRequest;
import com.zenvidor.hongyan.android.utils.http.ApiCallbacks;
import com.zenvidor.hongyan.android.utils.http.RequestError;

/**
 * Polls the heartbeat of the room the user is in, once an interval, and hands each beat to the
 * one listener on the main thread.
 */
public class HeartBeatManager {

    public interface HeartBeatListener {
        void onHeartBeat(RoomHeartBeatBean beat);
    }

    private static final HeartBeatManager INSTANCE = new HeartBeatManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private HeartBeatListener listener;
    private int roomId;
    private long intervalMillis;

    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            final int room = roomId;
            new RoomRequest("voiceroom/heartbeat", room, RoomHeartBeatBean.class,
                    new ApiCallbacks.ResultCallback<RoomHeartBeatBean>() {
                        @Override
                        public void onSuccess(RoomHeartBeatBean data) {
                            // A beat of a room left meanwhile is dropped.
                            if (room == roomId && listener != null) {
                                listener.onHeartBeat(data);
                            }
                        }

                        @Override
                        public void onError(RequestError error) {
                        }
                    }).execute();
            handler.postDelayed(this, intervalMillis);
        }
    };

    public static HeartBeatManager getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the listener set before.
     */
    public void setHeartBeatListener(HeartBeatListener listener) {
        this.listener = listener;
    }

    /**
     * Polls the room every intervalSecs seconds, the first time one interval from now.
     */
    public void start(int roomId, int intervalSecs) {
        stop();
        if (intervalSecs > 0) {
            this.roomId = roomId;
            intervalMillis = intervalSecs * 1000L;
            handler.postDelayed(beat, intervalMillis);
        }
    }

    public void stop() {
        handler.removeCallbacks(beat);
        roomId = 0;
    }
}
