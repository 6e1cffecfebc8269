package com.zenvidor.hongyan.android.function.account;

import android.app.Activity;

import com.google.gson.Gson;
import com.zenvidor.hongyan.android.common.ApiUrls;
import com.zenvidor.hongyan.android.function.account.bean.AccountInfo;
import com.zenvidor.hongyan.android.function.main.MainActivity;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.utils.http.ApiCallbacks;
import com.zenvidor.hongyan.android.utils.http.RequestError;

import org.json.JSONObject;

import java.util.Map;

/**
 * Sign-in or quick register: posts the form to the path and returns the account.
 */
public class AccountRequest extends ApiCallbacks {

    private final Map<String, String> params;

    public AccountRequest(String path, Map<String, String> params, ResultCallback<AccountInfo> listener) {
        super(ApiUrls.buildUrl(path), listener);
        this.params = params;
    }

    /**
     * Sends the form; the returned account is signed in and the main screen replaces the
     * activity. A refusal is toasted and the activity stays.
     */
    public static void signIn(final Activity activity, String path, Map<String, String> params) {
        new AccountRequest(path, params, new ResultCallback<AccountInfo>() {
            @Override
            public void onSuccess(AccountInfo data) {
                AccountManager.getInstance().setAccountInfo(data);
                MainActivity.start(activity);
                activity.finish();
            }

            @Override
            public void onError(RequestError error) {
                ToastUtils.show(error.getErrorMessage());
            }
        }).execute();
    }

    @Override
    public Map<String, String> buildParams() {
        return params;
    }

    @Override
    public Object parseResponse(JSONObject data) {
        return new Gson().fromJson(data.toString(), AccountInfo.class);
    }
}
