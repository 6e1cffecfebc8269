package com.zenvidor.hongyan.android.function.buy;

import android.content.Context;
import android.content.Intent;

import com.zenvidor.hongyan.android.activity.IActivity;

/**
 * The purchase page, opened with its two ints as extras. Nothing is bought here.
 */
public class PurchaseActivity extends IActivity {

    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_INDEX = "index";

    public static void start(Context context, int type, int index) {
        context.startActivity(new Intent(context, PurchaseActivity.class)
                .putExtra(EXTRA_TYPE, type).putExtra(EXTRA_INDEX, index));
    }
}
