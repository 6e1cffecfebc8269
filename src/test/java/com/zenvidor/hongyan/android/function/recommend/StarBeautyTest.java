/*
 * Tests the star-beauty tab of MainActivity: its two weekly rank pages filled from the server, the
 * rules sub-tab, reloading when the tab button is pressed again, and the advert loaded by
 * StarBeautyManager. It also checks StarBeautyProgress, a shared instance that tracks running
 * requests and tells a listener the running state after each start and finish. Because that state
 * outlives a test, setUp drains it after starting the server and signing in as user 1. openStarTab
 * stores the controller and activity that tabButton and the destroy case depend on.
 */
package com.zenvidor.hongyan.android.function.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.TestApi;
import com.zenvidor.hongyan.android.function.find.FindActivity;
import com.zenvidor.hongyan.android.function.main.MainActivity;
import com.zenvidor.hongyan.android.function.recommend.starbeauty.StarBeautyManager;
import com.zenvidor.hongyan.android.function.recommend.starbeauty.StarBeautyProgress;
import com.zenvidor.hongyan.android.function.recommend.weekrank.ThisWeekRankView;
import com.zenvidor.hongyan.android.function.recommend.weekrank.WeekRankBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class StarBeautyTest {

    private FragmentActivity activity;
    private ActivityController<MainActivity> controller;
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApi.server();
        TestApi.signIn("1");
        // Requests that an earlier test's screens left running are never answered here.
        while (StarBeautyProgress.getInstance().isRunning()) {
            StarBeautyProgress.getInstance().onRequestFinished(true);
        }
    }

    @After
    public void tearDown() throws Exception {
        TestApi.settle();
    }

    @Test
    public void starTabShowsBothWeeksRanksFromTheServer() throws Exception {
        StarBeautyFragment star = openStarTab();
        View page = star.getView();
        // Waiting on one field and then reading the others at once relies on a single response
        // filling the whole page.
        TestApi.await(() -> text(page, R.id.tv_third_user_income).equals("Sent 11"));
        assertEquals("Received 25", text(page, R.id.tv_top_girl_income));
        assertEquals("Sent 24", text(page, R.id.tv_top_user_income));
        assertEquals("Received 7", text(page, R.id.tv_third_girl_income));
        // Each girl header carries its own crown badge: hidden for the top girl, counts 3 and 1
        // for the second and third.
        assertEquals(View.GONE, page.findViewById(R.id.iv_top_girl).findViewById(R.id.rl_crown_layout).getVisibility());
        assertEquals("3", text(page.findViewById(R.id.iv_sec_girl), R.id.tv_crown_num));
        assertEquals("1", text(page.findViewById(R.id.iv_third_girl), R.id.tv_crown_num));
        assertTrue(String.valueOf(page.findViewById(R.id.iv_advert).getTag()).endsWith("/img/star_advert.png"));

        page.findViewById(R.id.ll_sec_cp).performClick();
        assertEquals(FindActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        TabHost tabs = (TabHost) page.findViewById(R.id.tabhost);
        // Tab 1 holds the other week: the same fields are awaited until they show that week's
        // figures.
        tabs.getTabWidget().getChildAt(1).performClick();
        TestApi.await(() -> text(page, R.id.tv_top_girl_income).equals("Received 33"));
        assertEquals("Sent 30", text(page, R.id.tv_top_user_income));
        assertEquals("Received 8", text(page, R.id.tv_third_girl_income));

        // Tab 2 holds the rules fragment, tagged with the ruledesc string; idling lets the tab
        // change commit so its view exists.
        tabs.getTabWidget().getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment rules = star.getChildFragmentManager().findFragmentByTag(activity.getString(R.string.ruledesc));
        assertEquals(activity.getString(R.string.star_rules), ((TextView) rules.getView()).getText().toString());
    }

    @Test
    public void reselectingTheTabReloadsUnlessARequestRuns() throws Exception {
        View page = openStarTab().getView();
        TextView top = (TextView) page.findViewById(R.id.tv_top_girl_income);
        TestApi.await(() -> top.getText().toString().equals("Received 25"));
        // The pull header moves at once: a paused Looper's clock stands still while idling.
        ((PtrFrameLayout) page.findViewById(R.id.swipeRefreshLayout)).setDurationToCloseHeader(0);
        // Clearing the text makes a reload visible, since only a new load puts "Received 25" back.
        top.setText("");

        // With a request marked running, pressing the tab again must not reload, so the text stays
        // empty after settling.
        StarBeautyProgress.getInstance().onRequestStart();
        tabButton().performClick();
        settle();
        assertEquals("", top.getText().toString());

        // Ending that request frees the next press to reload the page.
        StarBeautyProgress.getInstance().onRequestFinished(true);
        settle();
        tabButton().performClick();
        TestApi.await(() -> top.getText().toString().equals("Received 25"));
    }

    @Test
    public void progressRunsUntilEveryRequestEnds() {
        StarBeautyProgress progress = StarBeautyProgress.getInstance();
        List<Boolean> told = new ArrayList<>();
        // The listener gets the running state after each call: start true, start true, first
        // finish true with one still open, second finish false, the extra finish false because the
        // count never drops below zero, then start true again; the last finish leaves the instance
        // idle.
        progress.setListener(told::add);
        progress.onRequestStart();
        progress.onRequestStart();
        progress.onRequestFinished(true);
        assertTrue(progress.isRunning());
        progress.onRequestFinished(false);
        progress.onRequestFinished(true);
        progress.onRequestStart();
        assertEquals(Arrays.asList(true, true, true, false, false, true), told);
        progress.onRequestFinished(true);
    }

    @Test
    public void weekRankIgnoresRefreshWhileLoadingAndRecoversFromErrors() throws Exception {
        // The rank page is built without the main screen: createView inflates it and bindViews
        // wires it before refresh.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WeekRankBase thisWeek = new ThisWeekRankView(activity);
        View page = thisWeek.createView(LayoutInflater.from(activity), null);
        thisWeek.bindViews(page);
        List<Boolean> told = new ArrayList<>();
        StarBeautyProgress.getInstance().setListener(told::add);

        // The second refresh comes while the first is loading and is ignored, so the listener sees
        // just one true and one false.
        thisWeek.refresh();
        thisWeek.refresh();
        TestApi.await(() -> text(page, R.id.tv_top_girl_income).equals("Received 25"));
        settle();
        assertEquals(Arrays.asList(true, false), told);

        // Stopping the server makes the next refresh fail; the listener gets true and false again,
        // four in all, and an error toast is shown.
        TestApi.stop();
        thisWeek.refresh();
        TestApi.await(() -> told.size() == 4);
        assertEquals(false, told.get(3));
        assertTrue(ShadowToast.shownToastCount() > 0);
    }

    @Test
    public void advertSkipsAnEmptyGroupAndLeavesADestroyedTab() throws Exception {
        StarBeautyFragment star = openStarTab();
        View advert = star.getView().findViewById(R.id.iv_advert);
        TestApi.await(() -> advert.getTag() != null);
        advert.setTag(null);
        ((Map<String, Object>) server.table("star_adverts", Object.class).get(0)).put("advert", new ArrayList<>());
        loadInfo();
        assertNull(advert.getTag());

        server.reset();
        // After a reset and destroying the activity, the load still reaches onReady but sets no
        // tag on the destroyed tab's view.
        controller.destroy();
        loadInfo();
        assertNull(advert.getTag());
    }

    private static void loadInfo() throws InterruptedException {
        // The one-element array is written from the callback and read by the wait.
        boolean[] ready = {false};
        StarBeautyManager.getInstance().loadInfo(new StarBeautyManager.StarBeautyCallback() {
            @Override
            public void onReady() {
                ready[0] = true;
            }
        });
        TestApi.await(() -> ready[0]);
    }

    /**
     * Returns the first StarBeautyFragment among the activity's fragments, pressing its tab first
     * when it is hidden, and fails the test if there is none.
     */
    private StarBeautyFragment openStarTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof StarBeautyFragment) {
                if (f.isHidden()) {
                    tabButton().performClick();
                }
                return (StarBeautyFragment) f;
            }
        }
        throw new AssertionError("no star-beauty tab");
    }

    private View tabButton() {
        ViewGroup bar = (ViewGroup) activity.findViewById(R.id.main_tabs);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // The tab is found by its tab_recorvery label, so the lookup does not depend on the
            // tab's index.
            if (((TextView) bar.getChildAt(i)).getText().toString().equals(activity.getString(R.string.tab_recorvery))) {
                return bar.getChildAt(i);
            }
        }
        throw new AssertionError("no star-beauty tab");
    }

    /** Runs what is due within 3 s, waits for stray replies, runs them too. */
    private static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
