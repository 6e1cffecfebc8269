/*
 * Sends one say-hello request for a set of uids, joined into a single comma-separated "uids"
 * parameter. The result callback built in the constructor records the uids with GirlManager before
 * passing success on, and passes the error message on when the request fails. The caller starts it
 * with send().
 */
package com.zenvidor.hongyan.android.function.recommend.girl;

import android.text.TextUtils;

import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.common.ApiUrls;
import com.zenvidor.hongyan.android.utils.http.ApiCallbacks;
import com.zenvidor.hongyan.android.utils.http.RequestError;

import java.util.HashMap;
import java.util.Map;

/**
 * Says hello to one girl (or several, for GirlManager). On success the uids are recorded as
 * greeted; a refusal reaches onFailure with the server's message. The callback may be null.
 */
public class GirlRequest extends ApiCallbacks {

    /**
     * The string given to onFailure is the request error's message, not a code.
     */
    public interface GirlRequestCallback {
        void onSuccess();

        void onFailure(String code);
    }

    /**
     * Read by buildParams; the anonymous callback captures the same array through the constructor
     * parameter, so what is sent is what gets recorded.
     */
    private final String[] uids;

    public GirlRequest(String uid, GirlRequestCallback callback) {
        this(new String[]{uid}, callback);
    }

    GirlRequest(final String[] uids, final GirlRequestCallback callback) {
        super(ApiUrls.buildUrl("girl/say_hello"), new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                // Recording comes before the caller hears success, so a callback that checks
                // GirlManager already sees these uids as greeted.
                GirlManager.getInstance(sfApplication.getInstance()).record(uids);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(RequestError error) {
                if (callback != null) {
                    callback.onFailure(error.getErrorMessage());
                }
            }
        });
        this.uids = uids;
    }

    public void send() {
        execute();
    }

    @Override
    public Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        // Example: {"a", "b"} is sent as "a,b"; a single uid is sent unchanged.
        params.put("uids", TextUtils.join(",", uids));
        return params;
    }
}
