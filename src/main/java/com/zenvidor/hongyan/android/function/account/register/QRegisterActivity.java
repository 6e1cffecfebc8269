/*
 * Shows the quick-register form and posts the entered nickname to user/register through
 * AccountRequest.signIn. On success the new account is signed in and this screen gives way to the
 * main one.
 */
package com.zenvidor.hongyan.android.function.account.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.IActivity;
import com.zenvidor.hongyan.android.function.account.AccountRequest;
import com.zenvidor.hongyan.android.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Quick register: a nickname makes a new account.
 */
public class QRegisterActivity extends IActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, QRegisterActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_q_register);
        final EditText nickname = (EditText) findViewById(R.id.et_nickname);
        findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty nickname only shows a toast; nothing is sent.
                if (TextUtils.isEmpty(nickname.getText())) {
                    ToastUtils.show(R.string.register_empty);
                    return;
                }
                // The nickname is posted untrimmed, so a name of spaces alone passes the empty
                // check and is sent.
                Map<String, String> params = new HashMap<>();
                params.put("nickname", nickname.getText().toString());
                AccountRequest.signIn(QRegisterActivity.this, "user/register", params);
            }
        });
    }
}
