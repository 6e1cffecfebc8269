package com.zenvidor.hongyan.android.function.voicechat.request;

import org.json.JSONObject;

/**
 * Joins the user to a side of the PK round: team 1 blue, 2 red, 0 no side.
 */
public class PkJoinRequest extends RoomRequest {

    public PkJoinRequest(int roomId, String pkId, int team, ResultCallback<JSONObject> listener) {
        super("voiceroom/pk/join", roomId, null, listener);
        params.put("pk_id", pkId);
        params.put("team", String.valueOf(team));
    }
}
