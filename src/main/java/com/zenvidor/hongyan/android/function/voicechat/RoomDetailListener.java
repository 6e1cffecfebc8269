package com.zenvidor.hongyan.android.function.voicechat;

import com.zenvidor.hongyan.android.function.voicechat.bean.ChatRoomDetailBean;

/**
 * Told when a room's detail has been loaded from the server.
 */
public interface RoomDetailListener {
    void onRoomDetailLoaded(ChatRoomDetailBean room);
}
