/*
 * Robolectric tests of quick match against the local ApiServer, through QuickMatchActivity or
 * through a QuickMatchView hosted on a plain Activity. signIn logs in both TestApi and the
 * VoipManager singleton, and setUp leaves any channel left from an earlier test. advance steps the
 * main looper one second at a time, so the countdown and match timers tick as they would live. The
 * view's callback records each ready call in calls and counts timeouts, which the tests then read.
 */
package com.zenvidor.hongyan.android.function.voip.quickmatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.TestApi;
import com.zenvidor.hongyan.android.function.buy.PurchaseActivity;
import com.zenvidor.hongyan.android.function.voip.VoipCallSource;
import com.zenvidor.hongyan.android.function.voip.VoipManager;
import com.zenvidor.hongyan.android.function.voip.bean.VoipBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.agora.rtc.RtcEngine;
import server.ApiServer;
import server.QuickMatch;
import server.User;

@RunWith(RobolectricTestRunner.class)
public class QuickMatchTest {

    private ApiServer server;
    /**
     * Both are filled only by the callback built in startOwnView; JUnit gives every test a fresh
     * instance, so they start empty.
     */
    private final List<VoipBean> calls = new ArrayList<>();
    private int timeouts;

    @Before
    public void setUp() throws Exception {
        server = TestApi.server();
        // VoipManager is a singleton, so a channel joined in an earlier test would otherwise leave
        // it in a call.
        VoipManager.getInstance().leaveChannel();
    }

    @After
    public void tearDown() throws Exception {
        TestApi.settle();
    }

    @Test
    public void matchEndsInCallOnTheRtcEngine() throws Exception {
        signIn("1");
        Activity activity = Robolectric.buildActivity(QuickMatchActivity.class).setup().get();
        assertEquals(activity.getString(R.string.title_voip_matching), text(activity, R.id.tv_match_title));

        RtcEngine engine = VoipManager.getInstance().getRtcEngine();
        FrameLayout preview = activity.findViewById(R.id.voip_match_large_preview);
        // The first click shows the preview holding the manager's local video view, makes that
        // view the engine's local canvas, turns local video off and relabels the button
        // "faceless". The second click hides the preview and turns local video back on.
        activity.findViewById(R.id.btn_face).performClick();
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertSame(VoipManager.getInstance().getLocalVideoView(), preview.getChildAt(0));
        assertSame(preview.getChildAt(0), engine.getLocalVideo().view);
        assertFalse(engine.isLocalVideoEnabled());
        assertEquals(activity.getString(R.string.title_btn_faceless), text(activity, R.id.btn_face));
        activity.findViewById(R.id.btn_face).performClick();
        assertEquals(View.GONE, preview.getVisibility());
        assertTrue(engine.isLocalVideoEnabled());

        // Three seconds of matching make user 1 a call with 101. The server's call row must carry
        // chat type 1, the QUICK_MATCH source and the same channel the engine joined.
        advance(3);
        TestApi.await(() -> VoipManager.getInstance().isInCall());
        QuickMatch.Call call = server.table("calls", QuickMatch.Call.class).get(0);
        assertEquals("101", call.target_uid);
        assertEquals(1, call.chat_type);
        assertEquals(VoipCallSource.CallSourceType.QUICK_MATCH.getValue(), call.source_type);
        assertEquals(call.channel, engine.getChannel());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_quick_match).getVisibility());
    }

    @Test
    public void lowGoldShowsFakeCallCardThenGoldDialogToPurchase() throws Exception {
        // User 2 is the low-gold case: the match shows only a fake call card at 00:00. One second
        // later the gold dialog appears, and confirming it finishes the screen, opens
        // PurchaseActivity and writes no call row.
        signIn("2");
        Activity activity = Robolectric.buildActivity(QuickMatchActivity.class).setup().get();
        advance(3);
        TestApi.await(() -> activity.findViewById(R.id.layout_match_fake).getVisibility() == View.VISIBLE);
        assertEquals("Lily", text(activity, R.id.tv_beauty_name));
        assertEquals("00:00", text(activity, R.id.tv_call_status));

        advance(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.tips_gold_not_enough), text(dialog, R.id.tv_dialog_message));
        dialog.findViewById(R.id.btn_dialog_positive).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(PurchaseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.table("calls", QuickMatch.Call.class).isEmpty());
        assertFalse(VoipManager.getInstance().isInCall());
    }

    @Test
    public void callIsFilledCountdownRunsAndTimeoutAsksAgainWithTheLastMatch() throws Exception {
        signIn("1");
        Activity activity = startOwnView();
        advance(3);
        TestApi.await(() -> calls.size() == 1);
        VoipBean bean = calls.get(0);
        assertEquals("101", bean.getTarget_uid());
        assertEquals(1, bean.getChat_type());
        // The server fills the bean: three wear items and 9 quick matches left after this one.
        assertEquals(3, bean.getBeautyWearInfoBean().getCount());
        assertEquals(9, bean.getQuick_match_remain_count());
        // The call countdown starts at 19 s and drops one per second, so five ticks give 00:14.
        assertEquals("00:19", text(activity, R.id.tv_time));
        advance(5);
        assertEquals("00:14", text(activity, R.id.tv_time));

        // Lily's call is over and she is idle again, yet the round after hers must not give her.
        User lily = server.user("101");
        lily.is_free = 1;
        lily.busy_status = 0;
        // The 14 seconds left run out within these 16, so exactly one timeout fires; the callback
        // restarts matching, and the next match must be 105.
        advance(16);
        assertEquals(1, timeouts);
        advance(3);
        TestApi.await(() -> calls.size() == 2);
        assertEquals("105", calls.get(1).getTarget_uid());
    }

    @Test
    public void noMatchLeftAndClosingSendTheInviteAndLeave() throws Exception {
        signIn("1");
        // With one match left, the bean reports 0 remaining. Twenty seconds outlast the 19 s
        // countdown, and instead of another round the no-data dialog appears; confirming it posts
        // one invite and finishes.
        server.table("call_quota", QuickMatch.Quota.class).get(0).remain = 1;
        Activity activity = startOwnView();
        advance(3);
        TestApi.await(() -> calls.size() == 1);
        assertEquals(0, calls.get(0).getQuick_match_remain_count());
        advance(20);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.tips_quick_match_nodata), text(dialog, R.id.tv_dialog_message));
        dialog.findViewById(R.id.btn_dialog_positive).performClick();
        List<QuickMatch.Invite> invites = server.table("call_invites", QuickMatch.Invite.class);
        TestApi.await(() -> invites.size() == 1);
        assertTrue(activity.isFinishing());

        // Closing asks first: the negative button leaves dialog and screen alone, and only the
        // positive one posts the second invite and finishes.
        Activity quick = Robolectric.buildActivity(QuickMatchActivity.class).setup().get();
        quick.findViewById(R.id.btn_close).performClick();
        Dialog close = ShadowDialog.getLatestDialog();
        assertEquals(quick.getString(R.string.tips_close_quick_match), text(close, R.id.tv_dialog_message));
        close.findViewById(R.id.btn_dialog_negative).performClick();
        assertFalse(close.isShowing() || quick.isFinishing());
        quick.findViewById(R.id.btn_close).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        TestApi.await(() -> invites.size() == 2);
        assertTrue(quick.isFinishing());
    }

    /** The overlay on a plain screen, its calls recorded; a timeout starts the next round. */
    private Activity startOwnView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.activity_quick_match);
        // The view is bound to the overlay inside the layout just set, so it works without
        // QuickMatchActivity.
        final QuickMatchView view = new QuickMatchView(activity, activity.findViewById(R.id.layout_quick_match));
        view.setCallback(new QuickMatchView.QuickMatchCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onCallReady(VoipBean bean) {
                calls.add(bean);
            }

            @Override
            public void onMatchTimeout() {
                timeouts++;
                // Restarting here is what gives the third test its second call.
                view.startMatching();
            }
        });
        view.setFaceListener(faceless -> { });
        // Matching starts only after the callback and face listener are set, so the first result
        // already reaches calls.
        view.startMatching();
        return activity;
    }

    private static void signIn(String uid) throws Exception {
        TestApi.signIn(uid);
        // The VoIP login follows TestApi.signIn, so it runs as the user just signed in.
        VoipManager.getInstance().login();
    }

    /** Second by second, as the countdown ticks. */
    private static void advance(int seconds) {
        for (int i = 0; i < seconds; i++) {
            // Idling one second per step lets each timer fire at its own tick before the next
            // second is run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
