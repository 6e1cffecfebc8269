/*
 * Reads strings, dimensions and colors through the application context, so callers need no Context
 * of their own.
 */
package com.zenvidor.hongyan.android.utils;

import com.zenvidor.hongyan.android.application.sfApplication;

/**
 * Resources read through the application context.
 */
public class StringResUtils {

    public static String getString(int resId) {
        return sfApplication.getInstance().getString(resId);
    }

    public static int getDimen(int resId) {
        // getDimensionPixelSize rounds the dimension to whole pixels and gives at least 1 for a
        // nonzero size.
        return sfApplication.getInstance().getResources().getDimensionPixelSize(resId);
    }

    public static int getColor(int resId) {
        return sfApplication.getInstance().getResources().getColor(resId);
    }
}
