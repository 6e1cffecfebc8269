/*
 * Robolectric tests of ChatRoomActivity's PK panel against the local ApiServer from TestApi,
 * signed in as user "2" unless a test changes that. setUp keeps the PK object of the first
 * voice_rooms row; because ApiServer.table hands back the same cached list, the fields a test sets
 * on it before open() are what the activity loads. RTC events go through the handler held by the
 * RtcEngine stub, chat-room messages come through RongIMClient.receive, and timers are driven by
 * idling the main looper for set durations.
 */
package com.zenvidor.hongyan.android.function.voicechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.TestApi;
import com.zenvidor.hongyan.android.function.voicechat.message.PKActivityEndMessage;
import com.zenvidor.hongyan.android.function.voicechat.message.PKActivityStartMessage;
import com.zenvidor.hongyan.android.function.voip.VoipManager;
import com.zenvidor.hongyan.android.preference.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import io.agora.rtc.IRtcEngineEventHandler;
import io.rong.imlib.RongIMClient;
import server.ApiServer;
import server.VoiceRooms;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomPkTest {

    private ApiServer server;
    /**
     * This object is live in the server's table, so a test's edits reach the next request it
     * serves.
     */
    private VoiceRooms.Pk pk;

    @Before
    public void setUp() throws Exception {
        server = TestApi.server();
        TestApi.signIn("2");
        pk = server.table("voice_rooms", VoiceRooms.Room.class).get(0).pk;
    }

    @After
    public void tearDown() throws Exception {
        TestApi.settle();
    }

    @Test
    public void runningPkShowsBothSidesJoinsAndFollowsHeartbeats() throws Exception {
        Activity a = open(1);
        assertEquals("Late night songs", text(a, R.id.tv_room_name));
        assertEquals("PK: Who sings the sweetest", text(a, R.id.tv_pk_theme));
        assertEquals("Lily 120 3 Mia 150 5", text(a, R.id.tv_nickname_blue) + " " + text(a, R.id.tv_topboard_blue) + " "
                + text(a, R.id.tv_user_num_blue) + " " + text(a, R.id.tv_nickname_red) + " "
                + text(a, R.id.tv_topboard_red) + " " + text(a, R.id.tv_user_num_red));
        // Only the minutes digit is pinned, to 3 or 4; the seconds depend on when the run reaches
        // this line.
        assertTrue(text(a, R.id.tv_pk_time).matches("0[34]:\\d\\d"));
        assertTrue(shown(a, R.id.ly_takeside_tips));

        // Joining red raises that side's count from 5 to 6. The server records the choice as 2 for
        // user "2" and counts it on team index 1, so red is side value 2 and team 1.
        a.findViewById(R.id.btn_join_red).performClick();
        TestApi.await(() -> text(a, R.id.tv_user_join_status_red).equals("Joined"));
        assertEquals("6", text(a, R.id.tv_user_num_red));
        assertFalse(shown(a, R.id.ly_takeside_tips));
        assertEquals(Integer.valueOf(2), pk.joins.get("2"));
        assertEquals(6, pk.teams.get(1).users);

        // The blue score changes only on the server; the label follows only after the looper runs
        // 10 seconds of the activity's timed refresh.
        pk.teams.get(0).score = 200;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        TestApi.await(() -> text(a, R.id.tv_topboard_blue).equals("200"));
    }

    @Test
    public void contestantCannotJoinAndASecondJoinIsRefused() throws Exception {
        // User 101 is a contestant (the blue one, per the RTC events below), so both join buttons
        // are off, the RTC client role is 1 and no tips show.
        TestApi.signIn("101");
        Activity a = open(1);
        assertFalse(a.findViewById(R.id.btn_join_blue).isEnabled() || a.findViewById(R.id.btn_join_red).isEnabled());
        assertEquals(1, VoipManager.getInstance().getRtcEngine().getClientRole());
        assertFalse(shown(a, R.id.ly_takeside_tips));

        TestApi.signIn("2");
        a = open(1);
        // The join is planted after the room is open, so the panel still offers it; the refusal
        // comes back from the server on the click. The button stays enabled and the count stays at
        // 5.
        pk.joins.put("2", 1);
        a.findViewById(R.id.btn_join_red).performClick();
        TestApi.await(() -> "You have already joined a side".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.findViewById(R.id.btn_join_red).isEnabled());
        assertEquals("5", text(a, R.id.tv_user_num_red));
    }

    @Test
    public void dontShowAgainIsStoredAndNoSideLeavesTheButtonsOpen() throws Exception {
        Activity a = open(1);
        // Ticking "don't show again" and then choosing no side must store is_tips_again in
        // preference_settings and send no join.
        a.findViewById(R.id.iv_selected_tips).performClick();
        a.findViewById(R.id.btn_no_side).performClick();
        TestApi.await(() -> !shown(a, R.id.ly_takeside_tips));
        assertTrue(PreferenceStore.getInstance(a, "preference_settings", Context.MODE_PRIVATE).getBoolean("is_tips_again", false));
        assertTrue(pk.joins.isEmpty());
        assertEquals("Join", text(a, R.id.tv_user_join_status_blue));

        // A fresh open reads the stored flag, so the tips stay hidden.
        assertFalse(shown(open(1), R.id.ly_takeside_tips));
    }

    @Test
    public void timesDecidePreStartRunningBurstOrEndedAndNoPkShowsNoPanel() throws Exception {
        // Times here act as seconds from now: start = 5 shows the pre-start image, and 7 seconds
        // later it is gone and the countdown runs.
        pk.start = 5;
        Activity a = open(1);
        assertTrue(shown(a, R.id.iv_pk_start_time_left));
        assertEquals("", text(a, R.id.tv_pk_time));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertFalse(shown(a, R.id.iv_pk_start_time_left));
        assertTrue(text(a, R.id.tv_pk_time).matches("0[34]:\\d\\d"));

        // The PK started a minute ago and the burst window runs from 10 s ago to 20 s ahead; 21 s
        // of idling passes its end, so the label hides.
        pk.start = -60;
        pk.burst_start = -10;
        pk.burst_end = 20;
        a = open(1);
        assertTrue(shown(a, R.id.iv_pk_burst_label));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertFalse(shown(a, R.id.iv_pk_burst_label));

        // With the end 5 s past, the panel stays but shows no time, no start image and no tips;
        // start and burst keep their values from above.
        pk.end = -5;
        a = open(1);
        assertTrue(shown(a, R.id.ly_pk_act));
        assertEquals("", text(a, R.id.tv_pk_time));
        assertFalse(shown(a, R.id.iv_pk_start_time_left) || shown(a, R.id.ly_takeside_tips));

        // Room 2 has no PK, so the panel is absent and the announcement shows.
        a = open(2);
        assertFalse(shown(a, R.id.ly_pk_act));
        assertEquals("Just chatting", text(a, R.id.tv_room_announcement));
    }

    @Test
    public void contestantEventsDimOrAnimateTheirSide() throws Exception {
        Activity a = open(1);
        // This is the handler the app gave to RtcEngine.create; calling it stands in for the SDK
        // firing events.
        IRtcEngineEventHandler engine = VoipManager.getInstance().getRtcEngine().getEventHandler();
        // Offline for contestant 101 dims the blue avatar to alpha 0.5 and shows its tip; joining
        // again restores alpha 1. Each idle() runs what the event posted to the main looper before
        // the checks.
        engine.onUserOffline(101, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.5f, a.findViewById(R.id.civ_user_blue_avatar).getAlpha(), 0);
        assertTrue(shown(a, R.id.tv_offline_tips0));
        engine.onUserJoined(101, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1f, a.findViewById(R.id.civ_user_blue_avatar).getAlpha(), 0);
        assertFalse(shown(a, R.id.tv_offline_tips0));

        // Speaker 102 animates only the red side's voice ring.
        engine.onActiveSpeaker(102);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((AnimationDrawable) a.findViewById(R.id.avatar_voice_anim_red).getBackground()).isRunning());
        assertFalse(((AnimationDrawable) a.findViewById(R.id.avatar_voice_anim_blue).getBackground()).isRunning());
    }

    @Test
    public void endShowsWinnerOrTieAndANewRoundShowsItsPk() throws Exception {
        Activity a = open(1);
        // The end message names only Lily as anchor, so the other winner slot reads "Empty seat"
        // with icon_mvp_empty and no MVP badge; 5 s later the whole PK panel closes.
        RongIMClient.receive("1", new PKActivityEndMessage("{\"anchor\":{\"portrait\":\"\",\"nickName\":\"Lily\"}}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(a, R.id.ll_winner_content));
        assertEquals("Lily Empty seat", text(a, R.id.tv_nickname_beauty) + " " + text(a, R.id.tv_nickname_boy));
        assertEquals(R.drawable.icon_mvp_empty,
                shadowOf(((ImageView) a.findViewById(R.id.civ_winner_boy)).getDrawable()).getCreatedFromResId());
        assertFalse(shown(a, R.id.iv_mvp_boy));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(shown(a, R.id.ly_pk_act));

        // The theme is changed only on the server; the text updating proves the start message
        // makes the activity reload the PK.
        pk.pk_theme = "Dance off";
        RongIMClient.receive("1", new PKActivityStartMessage(101, 102));
        TestApi.await(() -> text(a, R.id.tv_pk_theme).equals("PK: Dance off"));
        assertTrue(shown(a, R.id.ly_pk_act));
        // An empty payload names no winner and gives the tie panel.
        RongIMClient.receive("1", new PKActivityEndMessage(""));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(a, R.id.ll_pk_tie_content));
    }

    private static Activity open(int roomId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatRoomActivity.class).putExtra("room_id", roomId);
        Activity activity = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup().get();
        // The room loads asynchronously; waiting for a non-empty name makes every check after
        // open() see server data.
        TestApi.await(() -> activity.findViewById(R.id.tv_room_name) != null && !text(activity, R.id.tv_room_name).isEmpty());
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A missing view counts as hidden; isShown also needs every ancestor visible.
        return view != null && view.isShown();
    }
}
