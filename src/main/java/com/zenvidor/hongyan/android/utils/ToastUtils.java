/*
 * Shows a short toast through the application instance from sfApplication, so callers need no
 * Context; the resource overload resolves its string first.
 */
package com.zenvidor.hongyan.android.utils;

import android.widget.Toast;

import com.zenvidor.hongyan.android.application.sfApplication;

public class ToastUtils {

    public static void show(int resId) {
        show(sfApplication.getInstance().getString(resId));
    }

    public static void show(String text) {
        Toast.makeText(sfApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
