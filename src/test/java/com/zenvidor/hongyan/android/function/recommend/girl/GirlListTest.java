/*
 * Tests the list fragments shown on two tabs of MainActivity, one whose near argument is false and
 * one where it is true, against the test server, and GirlListAdapter on its own. The girl tab
 * begins with a cover-flow banner and pages to the end; the near tab's rows show distance and
 * status and carry a say-hello button whose state follows the network and the server's greetings.
 * The adapter tests read view types: 1 for the advert row, 2 for a girl, -2 for a footer while
 * loading or just after an error, and -1 otherwise. openTab, row and texts pick the tab, scroll a
 * position into view and flatten a row's text.
 */
package com.zenvidor.hongyan.android.function.recommend.girl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.e.a.b_2;
import com.google.gson.Gson;
import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.TestApi;
import com.zenvidor.hongyan.android.function.detail.GirlDetailActivity;
import com.zenvidor.hongyan.android.function.main.MainActivity;
import com.zenvidor.hongyan.android.function.recommend.girl.a.GirlListAdapter;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.TabGirlBean;
import com.zenvidor.hongyan.android.function.recommend.girl.view.CoverFlowBanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class GirlListTest {

    private ApiServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestApi.server();
    }

    @After
    public void tearDown() throws Exception {
        TestApi.settle();
    }

    @Test
    public void girlTabShowsBannerAndCellsLoadsToTheEndAndOpensDetail() throws Exception {
        TestApi.signIn("2");
        RecyclerView list = openTab(false);
        // Row 0 is the banner with three pages and row 1 the first girl, Lily.
        assertEquals(3, ((CoverFlowBanner) row(list, 0)).getAdapter().getCount());
        assertEquals("Lily", texts(row(list, 1)));

        // 12 girls in pages of 5: reaching the end loads the next page until none remain.
        while (list.getAdapter().getItemCount() < 14) {
            // Each pass scrolls to the current last row; 12 girls plus the banner and the footer
            // make 14 items.
            row(list, list.getAdapter().getItemCount() - 1);
        }
        // Row 13 is the footer; with no page left the count stays 14 and its type stays -1.
        row(list, 13);
        assertEquals(14, list.getAdapter().getItemCount());
        assertEquals(-1, list.getAdapter().getItemViewType(13));

        // The list is cleared first so the click's event is the first one recorded.
        b_2.EVENTS.clear();
        row(list, 2).performClick();
        assertEquals("tuijian_to_beautyroom", b_2.EVENTS.get(0));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GirlDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("102", started.getStringExtra(GirlDetailActivity.EXTRA_UID));
    }

    @Test
    public void nearTabShowsRowsAndSaysHello() throws Exception {
        TestApi.signIn("1");
        RecyclerView list = openTab(true);
        // Nearest first; alice is VIP, so no hot tag; Nana was seen long ago: distance alone.
        View coco = row(list, 0);
        assertEquals("Coco travel 2.0 km · Online", texts(coco));
        assertEquals(View.GONE, coco.findViewById(R.id.tag_hot).getVisibility());
        assertEquals("Nana music movies 2.9 km", texts(row(list, 2)));
        assertFalse(row(list, 4).findViewById(R.id.say_hello).isEnabled());

        View hello = row(list, 1).findViewById(R.id.say_hello);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Removing the active network makes the tap fail at once: the failure toast shows and the
        // button stays enabled; the saved NetworkInfo is restored right after.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        hello.performClick();
        assertEquals(activity.getString(R.string.sayhello_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(hello.isEnabled());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With the network back the button disables and the success toast shows at once; the table
        // reaching two rows confirms the greeting reached the server.
        hello.performClick();
        assertFalse(hello.isEnabled());
        assertEquals(activity.getString(R.string.sayhello_success), ShadowToast.getTextOfLatestToast());
        TestApi.await(() -> server.table("greetings", Object.class).size() == 2);

        // A new activity lists Ruby at row 1 with her hello already disabled.
        list = openTab(true);
        assertEquals("Ruby", texts(row(list, 1)).split(" ")[0]);
        assertFalse(row(list, 1).findViewById(R.id.say_hello).isEnabled());
    }

    @Test
    public void hotTagShownForNonVip() throws Exception {
        TestApi.signIn("2");
        // Signed in as user 2, the nearest row shows the hot tag that user 1 does not see.
        assertEquals(View.VISIBLE, row(openTab(true), 0).findViewById(R.id.tag_hot).getVisibility());
    }

    @Test
    public void viewTypesMapRowsToGirlsWithAndWithoutAdverts() {
        String girls = "girls:[{uid:'a'},{uid:'b'}]";
        GirlListAdapter adapter = new GirlListAdapter();
        // One advert gives four items, the advert row, two girls and the footer; getGirl(1) skips
        // the advert row and returns 'a'.
        adapter.setTab(new Gson().fromJson("{adverts:['x'], " + girls + "}", TabGirlBean.class));
        assertEquals(4, adapter.getItemCount());
        assertEquals("1 2 2 -1", types(adapter));
        assertEquals("a", adapter.getGirl(1).getUidStr());

        // Without adverts the girls start at position 0.
        adapter.setTab(new Gson().fromJson("{adverts:[], " + girls + "}", TabGirlBean.class));
        assertEquals("2 2 -1", types(adapter));
        assertEquals("a", adapter.getGirl(0).getUidStr());
    }

    @Test
    public void footerShowsLoadingAndErrorThenResets() {
        GirlListAdapter adapter = new GirlListAdapter();
        adapter.setTab(new Gson().fromJson("{girls:[{uid:'a'}]}", TabGirlBean.class));
        // States 1 and 2 show the footer as -2 and state 3 as -1; after the error, one second of
        // looper time returns it to -1.
        adapter.setLoadState(1);
        assertEquals("2 -2", types(adapter));
        adapter.setLoadState(3);
        assertEquals("2 -1", types(adapter));
        adapter.setLoadState(2);
        assertEquals("2 -2", types(adapter));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2 -1", types(adapter));
    }

    /** Opens the main screen on the girl tab (or the near tab) and waits for its first page. */
    private RecyclerView openTab(boolean near) throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // index counts fragments up to the matching one and the tab button at that index is
        // pressed, so tabs and fragments share one order.
        int index = 0;
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof GirlListFragment && page.getArguments().getBoolean("near") == near) {
                break;
            }
            index++;
        }
        ((ViewGroup) activity.findViewById(R.id.main_tabs)).getChildAt(index).performClick();
        GirlListFragment page = (GirlListFragment) activity.getSupportFragmentManager().getFragments().get(index);
        RecyclerView list = (RecyclerView) page.getView();
        TestApi.await(() -> list.getChildCount() > 1);
        return list;
    }

    /** The row at position, scrolled into view. */
    private static View row(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        // Waits for the holder rather than idling once, since a row may only bind after its page
        // arrives.
        TestApi.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of a row's TextViews, joined by spaces. */
    private static String texts(View view) {
        // Recurses depth first and skips empty texts, so a near row reads like "Coco travel 2.0 km
        // · Online".
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            if (!text.isEmpty()) {
                out.append(out.length() > 0 ? " " : "").append(text);
            }
        }
        return out.toString();
    }

    private static String types(RecyclerView.Adapter<?> adapter) {
        // Lists every position's view type separated by spaces, for example "1 2 2 -1".
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            out.append(i > 0 ? " " : "").append(adapter.getItemViewType(i));
        }
        return out.toString();
    }
}
