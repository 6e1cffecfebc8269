/*
 * Shows the sign-in form. Once both account and password are filled in, it posts them to
 * user/login through AccountRequest.signIn, which signs the user in and replaces this screen with
 * the main one on success.
 */
package com.zenvidor.hongyan.android.function.account.login;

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
 * Sign-in with account and password.
 */
public class UserLoginActivity extends IActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, UserLoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);
        final EditText account = (EditText) findViewById(R.id.et_account);
        final EditText password = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.btn_login_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty account or password stops here with a toast, so no request is sent for
                // an incomplete form.
                if (TextUtils.isEmpty(account.getText()) || TextUtils.isEmpty(password.getText())) {
                    ToastUtils.show(R.string.login_empty);
                    return;
                }
                // The values are the raw field text, untrimmed, under the keys account and
                // password.
                Map<String, String> params = new HashMap<>();
                params.put("account", account.getText().toString());
                params.put("password", password.getText().toString());
                AccountRequest.signIn(UserLoginActivity.this, "user/login", params);
            }
        });
    }
}
