/*
 * Turns the two ResultCallback methods into overridable hooks. onSuccess and onError are final and
 * only forward to onResponse and onFailure, so a subclass changes behavior through those hooks
 * alone.
 */
package com.zenvidor.hongyan.android.utils.http;

import android.content.Context;

import com.zenvidor.hongyan.android.utils.ToastUtils;

/**
 * A ResultCallback split into onResponse and onFailure; a failure is toasted unless overridden.
 */
public class ApiCallbackAdapter implements ApiCallbacks.ResultCallback<Object> {

    protected final Context context;

    public ApiCallbackAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final void onSuccess(Object data) {
        onResponse(data);
    }

    @Override
    public final void onError(RequestError error) {
        onFailure(error);
    }

    /**
     * Does nothing by default, so a subclass that needs the data must override it.
     */
    public void onResponse(Object data) {
    }

    public void onFailure(RequestError error) {
        ToastUtils.show(error.getErrorMessage());
    }
}
