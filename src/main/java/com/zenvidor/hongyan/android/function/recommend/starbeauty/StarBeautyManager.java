package com.zenvidor.hongyan.android.function.recommend.starbeauty;

import com.google.gson.Gson;
import com.zenvidor.hongyan.android.common.ApiUrls;
import com.zenvidor.hongyan.android.function.recommend.starbeauty.bean.StarBeautyInfoBean;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.utils.http.ApiCallbacks;
import com.zenvidor.hongyan.android.utils.http.RequestError;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the star-beauty info (the weeks' activities and the adverts) shared by the week pages and
 * the star-beauty tab.
 */
public class StarBeautyManager {

    private static final StarBeautyManager INSTANCE = new StarBeautyManager();

    /** Empty until the first load arrives, so readers never see null. */
    private StarBeautyInfoBean info = new StarBeautyInfoBean();
    private final List<StarBeautyCallback> callbacks = new ArrayList<>();

    public static StarBeautyManager getInstance() {
        return INSTANCE;
    }

    public StarBeautyInfoBean getStarBeautyInfo() {
        return info;
    }

    /**
     * Told onDataChanged whenever new info arrives.
     */
    public void addCallback(StarBeautyCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(StarBeautyCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Requests the info; callback hears onReady when it is kept. On failure the message is
     * toasted and onReady comes with the info kept before, so the caller is never left waiting.
     */
    public void loadInfo(final StarBeautyCallback callback) {
        new ApiCallbacks(ApiUrls.buildUrl("star/info"), new ApiCallbacks.ResultCallback<StarBeautyInfoBean>() {
            @Override
            public void onSuccess(StarBeautyInfoBean data) {
                info = data;
                callback.onReady();
                for (StarBeautyCallback changed : callbacks) {
                    changed.onDataChanged();
                }
            }

            @Override
            public void onError(RequestError error) {
                ToastUtils.show(error.getErrorMessage());
                callback.onReady();
            }
        }) {
            @Override
            public Object parseResponse(JSONObject data) {
                return new Gson().fromJson(data.toString(), StarBeautyInfoBean.class);
            }
        }.execute();
    }

    /**
     * Override what you listen for: onReady after loadInfo, onDataChanged after addCallback.
     */
    public static class StarBeautyCallback {
        public void onReady() {
        }

        public void onDataChanged() {
        }
    }
}
