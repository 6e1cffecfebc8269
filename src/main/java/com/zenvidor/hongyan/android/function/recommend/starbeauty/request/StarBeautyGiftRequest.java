/*
 * Asks the "star/rank" endpoint for one gift's week ranking. buildParams sends the activity, gift
 * and week flag fixed in the constructor, and parseResponse maps the response's "list" array
 * through Gson to StarBeautyActListBean objects, which the callback receives.
 */
package com.zenvidor.hongyan.android.function.recommend.starbeauty.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvidor.hongyan.android.common.ApiUrls;
import com.zenvidor.hongyan.android.function.recommend.starbeauty.bean.StarBeautyActListBean;
import com.zenvidor.hongyan.android.utils.http.ApiCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A week's gift ranking for one gift of one activity, highest first.
 */
public class StarBeautyGiftRequest extends ApiCallbacks {

    private final String activityId;
    private final String giftId;
    /**
     * 1 for this week, 0 for last week; sent as its decimal string.
     */
    private final int ifThisWeek;

    public StarBeautyGiftRequest(String activityId, String giftId, int ifThisWeek,
                                 ResultCallback<List<StarBeautyActListBean>> callback) {
        super(ApiUrls.buildUrl("star/rank"), callback);
        this.activityId = activityId;
        this.giftId = giftId;
        this.ifThisWeek = ifThisWeek;
    }

    @Override
    public Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        params.put("activity_id", activityId);
        params.put("gift_id", giftId);
        // Example: ifThisWeek 1 is sent as "1".
        params.put("if_this_week", String.valueOf(ifThisWeek));
        return params;
    }

    @Override
    public Object parseResponse(JSONObject data) throws JSONException {
        // Unlike optJSONArray, getJSONArray throws a JSONException out of this method when "list"
        // is missing or isn't an array.
        return new Gson().fromJson(data.getJSONArray("list").toString(),
                new TypeToken<List<StarBeautyActListBean>>() { }.getType());
    }
}
