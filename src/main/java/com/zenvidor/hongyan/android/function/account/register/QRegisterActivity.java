package com.zenvidor.hongyan.android.function.account.register;

import android.content.Context;
import android.content.Intent;

import com.zenvidor.hongyan.android.activity.IActivity;

public class QRegisterActivity extends IActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, QRegisterActivity.class));
    }
}
