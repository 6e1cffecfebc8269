package com.zenvidor.hongyan.android.common;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;

/**
 * Full URLs of the API's endpoints, all under the base URL setting (R.string.api_base_url).
 */
public class ApiUrls {

    public static String buildUrl(String path) {
        return sfApplication.getInstance().getString(R.string.api_base_url) + path;
    }

    public static String getUrl(String key) {
        return buildUrl(key);
    }
}
