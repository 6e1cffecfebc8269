package com.zenvidor.hongyan.android.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's activities.
 */
public class IActivity extends FragmentActivity {
}
