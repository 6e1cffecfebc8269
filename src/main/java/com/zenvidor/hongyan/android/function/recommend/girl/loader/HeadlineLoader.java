/*
 * Fetches the headlines from the "headlines" URL each time load() runs. parseResponse turns the
 * response's "list" array into BroadcastMsg objects through Gson, and that list is what the
 * callback receives.
 */
package com.zenvidor.hongyan.android.function.recommend.girl.loader;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvidor.hongyan.android.common.ApiUrls;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.BroadcastMsg;
import com.zenvidor.hongyan.android.utils.http.ApiCallbacks;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the current headlines; the list handed over is the caller's to change.
 */
public class HeadlineLoader extends ApiCallbacks {

    public HeadlineLoader(ResultCallback<List<BroadcastMsg>> callback) {
        super(ApiUrls.buildUrl("headlines"), callback);
    }

    public void load() {
        execute();
    }

    /**
     * Reports the inherited request state, so a caller can skip load() while one is already in
     * flight.
     */
    public boolean isLoading() {
        return isRunning();
    }

    @Override
    public Object parseResponse(JSONObject data) {
        // A new list is built for every response, so no two results share one.
        List<BroadcastMsg> list = new Gson().fromJson(data.optJSONArray("list").toString(),
                new TypeToken<ArrayList<BroadcastMsg>>() {
                }.getType());
        return list;
    }
}
