package com.zenvidor.hongyan.android.function.voip.request;

import com.google.gson.Gson;
import com.zenvidor.hongyan.android.common.ApiUrls;
import com.zenvidor.hongyan.android.function.voip.bean.VoipBean;
import com.zenvidor.hongyan.android.utils.http.ApiCallbacks;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts a call with the target: the server creates it and returns its channel.
 */
public class VoipCallRequest extends ApiCallbacks {

    private final Map<String, String> params = new HashMap<>();

    /**
     * sourceId names the place the call comes from (e.g. a room); null when there is none.
     */
    public VoipCallRequest(String targetUid, int chatType, int sourceType, String sourceId, String matchId,
                           ResultCallback<VoipBean> listener) {
        super(ApiUrls.buildUrl("user/call/start"), listener);
        params.put("target_uid", targetUid);
        params.put("chat_type", String.valueOf(chatType));
        params.put("source_type", String.valueOf(sourceType));
        if (sourceId != null) {
            params.put("source_id", sourceId);
        }
        params.put("match_id", matchId);
    }

    @Override
    public Map<String, String> buildParams() {
        return params;
    }

    @Override
    public Object parseResponse(JSONObject data) {
        return new Gson().fromJson(data.toString(), VoipBean.class);
    }
}
