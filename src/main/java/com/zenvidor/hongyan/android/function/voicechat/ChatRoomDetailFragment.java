/*
 * Wires one voice-chat room screen. Once the view exists, it builds the room and PK controllers,
 * registers the message and speaker listeners and requests the room detail. The detail fills the
 * room part, starts the shared heartbeat at the room's interval and feeds the PK controller. Room
 * messages and speaker events are posted to mainHandler before they reach a controller.
 * onDestroyView undoes each registration and clears pending posts, because the heartbeat and
 * VoipManager are process-wide singletons.
 */
package com.zenvidor.hongyan.android.function.voicechat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.voicechat.bean.ChatRoomDetailBean;
import com.zenvidor.hongyan.android.function.voicechat.controller.HeartBeatManager;
import com.zenvidor.hongyan.android.function.voicechat.controller.PkActivityController;
import com.zenvidor.hongyan.android.function.voicechat.controller.RoomController;
import com.zenvidor.hongyan.android.function.voicechat.message.PKActivityEndMessage;
import com.zenvidor.hongyan.android.function.voicechat.message.PKActivityStartMessage;
import com.zenvidor.hongyan.android.function.voicechat.request.RoomRequest;
import com.zenvidor.hongyan.android.function.voip.VoipManager;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.utils.http.ApiCallbacks;
import com.zenvidor.hongyan.android.utils.http.RequestError;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * A voice-chat room: loads its detail, shows it through the room controller and runs its PK
 * panel, fed by the room's heartbeat, its PK messages and the speaker events.
 */
public class ChatRoomDetailFragment extends Fragment {

    /**
     * Main-thread handler shared by both listeners; it is cleared in onDestroyView so no queued
     * update reaches a controller after the view is gone.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int roomId;
    private RoomController roomController;
    private PkActivityController pkActivityController;

    public static ChatRoomDetailFragment newInstance(int roomId) {
        ChatRoomDetailFragment fragment = new ChatRoomDetailFragment();
        Bundle args = new Bundle();
        args.putInt(ChatRoomActivity.EXTRA_ROOM_ID, roomId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_room_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs the fragment to come from newInstance, which puts the room id in the arguments.
        roomId = getArguments().getInt(ChatRoomActivity.EXTRA_ROOM_ID);
        // The controllers are built before the listeners and the request, since each of those
        // callbacks uses them.
        roomController = new RoomController(view);
        pkActivityController = new PkActivityController(this, view, roomId);
        RongIMClient.setOnReceiveMessageListener(messageListener);
        // VoipManager keeps a single speaker listener, so this replaces any set before.
        VoipManager.getInstance().setSpeakerListener(speakerListener);
        new RoomRequest("voiceroom/detail", roomId, ChatRoomDetailBean.class,
                new ApiCallbacks.ResultCallback<ChatRoomDetailBean>() {
                    @Override
                    public void onSuccess(ChatRoomDetailBean room) {
                        // The reply can arrive after onDestroyView; the null view check keeps it
                        // from updating the torn-down screen or restarting the heartbeat.
                        if (getView() == null) {
                            return;
                        }
                        roomController.onRoomDetailLoaded(room);
                        // The heartbeat starts only once the detail supplies the interval; an
                        // interval of 0 or less leaves it stopped.
                        HeartBeatManager.getInstance().start(roomId, room.getHeartbeat_interval());
                        pkActivityController.onRoomDetailLoaded(room);
                    }

                    @Override
                    public void onError(RequestError error) {
                        ToastUtils.show(error.getErrorMessage());
                    }
                }).execute();
    }

    @Override
    public void onDestroyView() {
        // Stopping resets the heartbeat's roomId to 0, so a beat still in flight is dropped; then
        // both listeners and every queued post are removed.
        HeartBeatManager.getInstance().stop();
        RongIMClient.setOnReceiveMessageListener(null);
        VoipManager.getInstance().setSpeakerListener(null);
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    public RoomController getRoomController() {
        return roomController;
    }

    public PkActivityController getPkActivityController() {
        return pkActivityController;
    }

    /**
     * The room's messages arrive off the main thread; PK starts and ends go to the PK panel.
     */
    private final RongIMClient.OnReceiveMessageListener messageListener = new RongIMClient.OnReceiveMessageListener() {
        @Override
        public boolean onReceived(Message message, int left) {
            final MessageContent content = message.getContent();
            // Messages of other conversations are left unhandled (false); ids are compared as
            // strings, so room 42 accepts target id "42".
            if (!String.valueOf(roomId).equals(message.getTargetId())) {
                return false;
            }
            // Posted to the main thread because the controllers change views; content is captured
            // as final for the runnable.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (content instanceof PKActivityStartMessage) {
                        pkActivityController.onPkStart(content);
                    } else if (content instanceof PKActivityEndMessage) {
                        pkActivityController.onPkEnd(content);
                    }
                }
            });
            // Returns true for any message of this room, even one of another type that the
            // runnable ignores.
            return true;
        }
    };

    private final VoipManager.SpeakerListener speakerListener = new VoipManager.SpeakerListener() {
        @Override
        public void onActiveSpeaker(final int uid) {
            // The engine's callback is moved onto the main thread before the animation touches
            // views.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    pkActivityController.playVoiceAnim(uid);
                }
            });
        }
    };
}
