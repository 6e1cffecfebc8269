package com.zenvidor.hongyan.android.function.recommend.girl;

import android.content.Context;

import com.zenvidor.hongyan.android.common.ApiUrls;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.account.bean.AccountInfo;
import com.zenvidor.hongyan.android.function.live.view.ViewStateListener;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.RecomdAskAdapterNotifyChangeEvent;
import com.zenvidor.hongyan.android.utils.http.ApiCallbacks;
import com.zenvidor.hongyan.android.utils.http.RequestError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import de.greenrobot.event.EventBus;

/**
 * The signed-in user's say-hello state: the uids already greeted and whether the user may greet
 * at all. The state is loaded once per signed-in user; signed out, nobody is greeted and
 * greeting is not allowed.
 */
public class GirlManager {

    private static GirlManager instance;

    private final Set<String> greeted = new HashSet<>();
    private boolean permission;
    /** The uid whose state is held; null before the first load. */
    private String stateUid;
    private final List<ViewStateListener> waiting = new ArrayList<>();

    public static synchronized GirlManager getInstance(Context context) {
        if (instance == null) {
            instance = new GirlManager();
        }
        return instance;
    }

    /**
     * Tells the listener on the main thread once the state is known: at once when it is already
     * loaded for the signed-in user, otherwise when the server answers (also after a failure,
     * with what is known; the next call tries again).
     */
    public void requestState(ViewStateListener listener) {
        AccountInfo account = AccountManager.getInstance().getAccountInfo();
        final String uid = account == null ? null : account.getUid();
        if (uid == null || uid.equals(stateUid)) {
            if (uid == null) {
                clear(null);
            }
            listener.onStateChanged();
            return;
        }
        waiting.add(listener);
        if (waiting.size() > 1) {
            return;
        }
        new ApiCallbacks(ApiUrls.buildUrl("girl/say_hello_state"), new ApiCallbacks.ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                clear(uid);
                permission = data.optInt("permission") == 1;
                JSONArray uids = data.optJSONArray("uids");
                for (int i = 0; uids != null && i < uids.length(); i++) {
                    greeted.add(uids.optString(i));
                }
                notifyWaiting();
            }

            @Override
            public void onError(RequestError error) {
                notifyWaiting();
            }
        }).execute();
    }

    public boolean hasSaidHello(String uid) {
        return greeted.contains(uid);
    }

    public boolean hasSayHelloPermission() {
        return permission;
    }

    /**
     * Greets the girls; those the server accepts are recorded as greeted.
     */
    public void sayHello(String[] uids) {
        new GirlRequest(uids, null).send();
    }

    void record(String[] uids) {
        greeted.addAll(Arrays.asList(uids));
        EventBus.getDefault().post(new RecomdAskAdapterNotifyChangeEvent());
    }

    private void clear(String uid) {
        stateUid = uid;
        greeted.clear();
        permission = false;
    }

    private void notifyWaiting() {
        List<ViewStateListener> listeners = new ArrayList<>(waiting);
        waiting.clear();
        for (ViewStateListener listener : listeners) {
            listener.onStateChanged();
        }
    }
}
