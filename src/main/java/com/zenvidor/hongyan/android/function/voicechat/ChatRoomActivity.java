/*
 * Hosts ChatRoomDetailFragment as the whole screen content, built from the intent's room id.
 */
package com.zenvidor.hongyan.android.function.voicechat;

import android.os.Bundle;

import com.zenvidor.hongyan.android.activity.IActivity;

/**
 * A voice-chat room: the room detail page for the room id extra.
 */
public class ChatRoomActivity extends IActivity {

    public static final String EXTRA_ROOM_ID = "room_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself, so it is added only
        // once; a missing extra gives room 0.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content,
                    ChatRoomDetailFragment.newInstance(getIntent().getIntExtra(EXTRA_ROOM_ID, 0))).commit();
        }
    }
}
