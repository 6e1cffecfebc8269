/*
 * Opens a girl's detail page, passing the uid in the uid extra for the page to read.
 */
package com.zenvidor.hongyan.android.function.detail;

import android.content.Context;
import android.content.Intent;

import com.zenvidor.hongyan.android.activity.IActivity;

/**
 * A girl's detail page, for the uid extra.
 */
public class GirlDetailActivity extends IActivity {

    public static final String EXTRA_UID = "uid";

    public static void start(Context context, String uid) {
        context.startActivity(new Intent(context, GirlDetailActivity.class).putExtra(EXTRA_UID, uid));
    }
}
