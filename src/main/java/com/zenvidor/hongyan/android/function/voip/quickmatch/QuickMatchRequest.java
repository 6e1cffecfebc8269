/*
 * Sends the current match_id to the user/call/idle endpoint through the ApiCallbacks base and
 * turns the JSON reply into a QuickMatchBean with Gson.
 */
package com.zenvidor.hongyan.android.function.voip.quickmatch;

import com.zenvidor.hongyan.android.common.ApiUrls;
import com.zenvidor.hongyan.android.utils.http.ApiCallbacks;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickMatchRequest extends ApiCallbacks {

    public QuickMatchRequest(String matchId, ResultCallback listener) {
        super(ApiUrls.buildUrl("user/call/idle"), listener);
        this.matchId = matchId;
    }

    private String matchId;

    @Override
    public Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        // QuickMatchView passes "0" here when it has no earlier match.
        params.put("match_id", matchId);
        return params;
    }

    @Override
    public Object parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        return parseBean(response);
    }

    public QuickMatchBean parseBean(JSONObject data) throws JSONException, IllegalStateException {
        // A null reply yields a null bean, which QuickMatchView.onMatched ignores; JSON keys with
        // no matching field are dropped by Gson.
        QuickMatchBean bean = null;
        if (data != null) {
            bean = new Gson().fromJson(data.toString(), QuickMatchBean.class);
        }
        return bean;
    }
}
