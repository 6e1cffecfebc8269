package com.zenvidor.hongyan.android.function.voicechat.request;

import com.google.gson.Gson;
import com.zenvidor.hongyan.android.common.ApiUrls;
import com.zenvidor.hongyan.android.utils.http.ApiCallbacks;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A request about one voice-chat room (form field room_id). The reply's data is parsed into
 * the given bean type, or handed over as it is when the type is null.
 */
public class RoomRequest extends ApiCallbacks {

    protected final Map<String, String> params = new HashMap<>();
    private final Class<?> type;

    public RoomRequest(String path, int roomId, Class<?> type, ResultCallback<?> listener) {
        super(ApiUrls.buildUrl(path), listener);
        this.type = type;
        params.put("room_id", String.valueOf(roomId));
    }

    @Override
    public Map<String, String> buildParams() {
        return params;
    }

    @Override
    public Object parseResponse(JSONObject data) {
        return type == null ? data : new Gson().fromJson(data.toString(), type);
    }
}
