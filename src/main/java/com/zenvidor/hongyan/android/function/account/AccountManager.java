/*
 * Keeps the signed-in account as Gson JSON in one preference entry and reads it back on each call.
 * Every query, such as isLogin, isVip or isBeauty, therefore parses the stored JSON anew and sees
 * the latest setAccountInfo.
 */
package com.zenvidor.hongyan.android.function.account;

import com.google.gson.Gson;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.account.bean.AccountInfo;
import com.zenvidor.hongyan.android.preference.PreferenceStore;

/**
 * The signed-in account, kept in the preferences so that it outlives a restart.
 */
public class AccountManager {

    private static final String KEY_ACCOUNT = "account_info";
    private static final AccountManager INSTANCE = new AccountManager();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    /**
     * The signed-in account, or null when nobody is signed in.
     */
    public AccountInfo getAccountInfo() {
        String json = PreferenceStore.getInstance(sfApplication.getInstance()).getString(KEY_ACCOUNT, null);
        // A missing entry means nobody is signed in and yields null without parsing.
        return json == null ? null : new Gson().fromJson(json, AccountInfo.class);
    }

    public void setAccountInfo(AccountInfo info) {
        PreferenceStore.getInstance(sfApplication.getInstance())
                .putString(KEY_ACCOUNT, info == null ? null : new Gson().toJson(info)).apply();
    }

    public boolean isLogin() {
        return getAccountInfo() != null;
    }

    public boolean isVip() {
        AccountInfo info = getAccountInfo();
        // Signed out counts as neither VIP nor beauty, so these return false instead of failing on
        // null.
        return info != null && info.isVip();
    }

    public boolean isBeauty() {
        AccountInfo info = getAccountInfo();
        return info != null && info.isBeauty();
    }
}
