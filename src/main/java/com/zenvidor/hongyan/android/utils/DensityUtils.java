/*
 * Converts dp to rounded pixels using the app's screen density: 10dp at density 1.5 gives 15.
 */
package com.zenvidor.hongyan.android.utils;

import com.zenvidor.hongyan.android.application.sfApplication;

public class DensityUtils {

    public static int dpToPx(float dp) {
        return Math.round(dp * sfApplication.getInstance().getResources().getDisplayMetrics().density);
    }
}
