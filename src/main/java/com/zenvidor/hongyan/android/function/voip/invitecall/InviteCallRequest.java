package com.zenvidor.hongyan.android.function.voip.invitecall;

import com.zenvidor.hongyan.android.common.ApiUrls;
import com.zenvidor.hongyan.android.utils.http.ApiCallbacks;

/**
 * Tells the server the signed-in user would like a beauty to call; the listener may be null.
 */
public class InviteCallRequest extends ApiCallbacks {

    public InviteCallRequest(ResultCallback listener) {
        super(ApiUrls.buildUrl("user/call/invite"), listener);
    }
}
