package com.zenvidor.hongyan.android.function.account.login;

import android.content.Context;
import android.content.Intent;

import com.zenvidor.hongyan.android.activity.IActivity;

public class UserLoginActivity extends IActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, UserLoginActivity.class));
    }
}
