package com.zenvidor.hongyan.android.helper;

import com.zenvidor.hongyan.android.function.voip.VoipManager;

/**
 * Keeps the VoIP sign-in online.
 */
public class VoipStateHelper {

    /**
     * Signs in to VoIP again when force is set or the sign-in is not online.
     */
    public static void refresh(boolean force) {
        VoipManager.LoginInfo info = VoipManager.getInstance().getLoginInfo();
        if (force || info == null || info.isOnline() != 1) {
            VoipManager.getInstance().login();
        }
    }
}
