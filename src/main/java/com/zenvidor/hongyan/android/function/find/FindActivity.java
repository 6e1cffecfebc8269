/*
 * Opens the find page from any context, with no extras.
 */
package com.zenvidor.hongyan.android.function.find;

import android.content.Context;
import android.content.Intent;

import com.zenvidor.hongyan.android.activity.IActivity;

/**
 * The find page.
 */
public class FindActivity extends IActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, FindActivity.class));
    }
}
