/*
 * Last guide page: inflates the login layout and wires its two buttons, one starting
 * UserLoginActivity and the other QRegisterActivity, both with the fragment's context.
 */
package com.zenvidor.hongyan.android.function.slash;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.account.login.UserLoginActivity;
import com.zenvidor.hongyan.android.function.account.register.QRegisterActivity;

/**
 * 开始注册登录
 */
public class SlashFragmentLogin extends Fragment {

    private Button loginButton, signButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_slash_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up in onViewCreated, after onCreateView has returned the inflated
        // layout, so both buttons exist here.
        signButton = (Button) view.findViewById(R.id.btn_sign);
        loginButton = (Button) view.findViewById(R.id.btn_login);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserLoginActivity.start(getContext());
            }
        });
        signButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                QRegisterActivity.start(getContext());
            }
        });
    }
}
