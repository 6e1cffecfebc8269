/*
 * Fetches the room's current PK round from voiceroom/pk/info and parses the reply into PKActBean
 * through RoomRequest.
 */
package com.zenvidor.hongyan.android.function.voicechat.request;

import com.zenvidor.hongyan.android.function.voicechat.bean.PKActBean;

/**
 * The room's current PK round.
 */
public class PkActRequest extends RoomRequest {

    public PkActRequest(int roomId, ResultCallback<PKActBean> listener) {
        super("voiceroom/pk/info", roomId, PKActBean.class, listener);
    }
}
