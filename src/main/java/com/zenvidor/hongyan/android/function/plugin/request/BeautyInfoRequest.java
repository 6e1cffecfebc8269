/*
 * Posts the beauty's uid to user/call/beauty_info and parses the reply's data object with Gson
 * into a BeautyVoiceOrVideoInfoBean.
 */
package com.zenvidor.hongyan.android.function.plugin.request;

import com.google.gson.Gson;
import com.zenvidor.hongyan.android.common.ApiUrls;
import com.zenvidor.hongyan.android.function.plugin.bean.BeautyVoiceOrVideoInfoBean;
import com.zenvidor.hongyan.android.utils.http.ApiCallbacks;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks what a call with the beauty needs: the user's gold and the beauty's crown badge.
 */
public class BeautyInfoRequest extends ApiCallbacks {

    private final String beautyUid;

    public BeautyInfoRequest(String beautyUid, ResultCallback<BeautyVoiceOrVideoInfoBean> listener) {
        super(ApiUrls.buildUrl("user/call/beauty_info"), listener);
        this.beautyUid = beautyUid;
    }

    @Override
    public Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        // beauty_uid is the only parameter, and the uid goes in as given.
        params.put("beauty_uid", beautyUid);
        return params;
    }

    @Override
    public Object parseResponse(JSONObject data) {
        // Gson fills the bean's fields by their JSON names, user_gold and wear_gift_info.
        return new Gson().fromJson(data.toString(), BeautyVoiceOrVideoInfoBean.class);
    }
}
