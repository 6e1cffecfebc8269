package com.zenvidor.hongyan.android.function.voip.quickmatch;

import android.os.Bundle;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.IActivity;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.voip.VoipManager;
import com.zenvidor.hongyan.android.function.voip.bean.VoipBean;

/**
 * Quick match: the overlay matches the user with a free beauty, round after round; a ready call
 * starts through VoipManager and closes the overlay. The call ends with this screen.
 */
public class QuickMatchActivity extends IActivity {

    private QuickMatchView matchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_match);
        matchView = new QuickMatchView(this, findViewById(R.id.layout_quick_match));
        matchView.setCallback(new QuickMatchView.QuickMatchCallback() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onCallReady(VoipBean bean) {
                VoipManager.getInstance().joinChannel(bean.getChannel(),
                        Integer.parseInt(AccountManager.getInstance().getAccountInfo().getUid()));
                matchView.hideMatch();
            }

            @Override
            public void onMatchTimeout() {
                // With no match left the view shows its no-data dialog instead.
                if (matchView.getMatchBean().getRemain_count() > 0) {
                    matchView.startMatching();
                }
            }
        });
        matchView.setFaceListener(new QuickMatchView.FaceToggleListener() {
            @Override
            public void onFaceToggle(boolean faceless) {
                VoipManager.getInstance().enableLocalVideo(!faceless);
            }
        });
        matchView.startMatching();
    }

    @Override
    protected void onDestroy() {
        matchView.hideMatch();
        if (VoipManager.getInstance().isInCall()) {
            VoipManager.getInstance().leaveChannel();
        }
        super.onDestroy();
    }
}
