/*
 * Drives the recommendation feed of MainActivity against the test API server under Robolectric.
 * open builds the activity and rebinds the activity, list and adapter fields, then waits until the
 * adapter has more than one item and the list more than one child; row, text and hello scroll to a
 * position, run the main looper and read a view from its holder, so open must come first. The
 * tests cover paging, pull-to-refresh and opening a detail screen, saying hello in its success,
 * duplicate, offline and VIP paths, footer and span states, the rotating headline bar with its
 * one-minute refetch throttle, and a headline answer that arrives after destroy.
 */
package com.zenvidor.hongyan.android.function.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.TestApi;
import com.zenvidor.hongyan.android.function.buy.PurchaseActivity;
import com.zenvidor.hongyan.android.function.buy.VipDialog;
import com.zenvidor.hongyan.android.function.detail.GirlDetailActivity;
import com.zenvidor.hongyan.android.function.main.MainActivity;
import com.zenvidor.hongyan.android.function.recommend.girl.a.RecommendBeautyAdapter;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.RecomdAskAdapterNotifyChangeEvent;
import com.zenvidor.hongyan.android.function.recommend.girl.loader.HeadlineLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import de.greenrobot.event.EventBus;
import in.srain.cube.views.ptr.PtrFrameLayout;
import server.ApiServer;
import server.SayHello;

@RunWith(RobolectricTestRunner.class)
public class RecommendationTest {

    /**
     * Kept from setUp so tests can read and seed server tables such as greetings and headlines,
     * and install a handler for a request.
     */
    private ApiServer server;
    private Activity activity;
    private RecyclerView list;
    private RecommendBeautyAdapter adapter;

    @Before
    public void setUp() throws Exception {
        server = TestApi.server();
    }

    @After
    public void tearDown() throws Exception {
        TestApi.settle();
    }

    @Test
    public void feedPagesToTheEndAndOpensDetail() throws Exception {
        open();
        assertEquals(6, adapter.getItemCount());
        assertEquals("In a chat room", text(1, R.id.tv_status));
        assertEquals("Coffee, books …", text(2, R.id.signature_tv));
        assertEquals(View.GONE, row(2).findViewById(R.id.iv_beauty_status).getVisibility());
        // getCreatedFromResId reports which drawable resource the status icon was set from, so row
        // 4's icon is checked by resource rather than by pixels.
        assertEquals(R.drawable.icon_beauty_status_free, shadowOf(((ImageView) row(4).findViewById(R.id.iv_beauty_status)).getDrawable()).getCreatedFromResId());

        // Row 1 holds beauty 102, so its click starts GirlDetailActivity carrying that uid.
        row(1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GirlDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("102", detail.getStringExtra("uid"));

        // Each scroll to the last item should load the next page: 6 items grow to 11, then to 13;
        // the loop waits for each count before scrolling again.
        for (int count : new int[]{11, 13}) {
            list.scrollToPosition(adapter.getItemCount() - 1);
            TestApi.await(() -> adapter.getItemCount() == count);
        }
        assertEquals("112", adapter.getBeauty(11).getId());
        // Pulled down: the header's scroll re-posts itself until the clock moves, so frames are stepped.
        ((PtrFrameLayout) activity.findViewById(R.id.swipeRefreshLayout)).autoRefresh();
        // 100 steps of 16 ms give the refresh header 1.6 s of simulated frames, running one
        // main-looper task per step.
        for (int i = 0; i < 100; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The refresh replaces the paged list with the first page, back to 6 items.
        TestApi.await(() -> adapter.getItemCount() == 6);

        // Signed in as 101, beauty 102 moves from position 1 to position 0, and row 1 has its
        // hello button hidden.
        TestApi.signIn("101");
        open();
        assertEquals("102", adapter.getBeauty(0).getId());
        assertEquals(View.GONE, row(1).findViewById(R.id.beauty_item_say_hello).getVisibility());
    }

    @Test
    public void sayHello() throws Exception {
        TestApi.signIn("1");
        open();
        // For user 1, row 2's hello starts disabled while row 1's is enabled; the greeting sent
        // below lands as the table's second row, index 1.
        TestApi.await(() -> !hello(2).isEnabled() && hello(1).isEnabled());
        hello(1).performClick();
        TestApi.await(() -> "Hello sent".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("102", server.table("greetings", SayHello.Greeting.class).get(1).to);
        // The button disables only once the looper runs the queued update, so the assertion
        // follows an idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(hello(1).isEnabled());

        // Seeding a greeting from user 1 to 104 makes the tap on row 3 a duplicate: the refusal
        // shows as a toast naming Nana and the button stays enabled.
        server.table("greetings", SayHello.Greeting.class).add(new SayHello.Greeting("1", "104"));
        hello(3).performClick();
        TestApi.await(() -> "You have already said hello to Nana".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(hello(3).isEnabled());

        // With no active network the failure toast is already the latest one right after the
        // click, with no wait for a reply.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        hello(4).performClick();
        assertEquals(activity.getString(R.string.sayhello_failed), ShadowToast.getTextOfLatestToast());

        TestApi.signIn("2");
        open();
        // User 2's hello is only tapped once a listener is attached; it opens a VipDialog instead
        // of greeting, and its confirm starts PurchaseActivity with index 1.
        TestApi.await(() -> hello(1).hasOnClickListeners());
        hello(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        VipDialog dialog = (VipDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.vip_confirm).performClick();
        Intent purchase = shadowOf(activity).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals(1, purchase.getIntExtra(PurchaseActivity.EXTRA_INDEX, -1));
    }

    @Test
    public void helloOnNearbyTabDisablesTheFeedCard() throws Exception {
        TestApi.signIn("1");
        open();
        // Tab 3 is the nearby list, whose position 2 is beauty 104, the same as feed row 3; after
        // the greeting reaches the server, going back to tab 0 shows the feed card disabled
        // without reopening the activity.
        TestApi.await(() -> hello(3).isEnabled());
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.main_tabs);
        tabs.getChildAt(3).performClick();
        RecyclerView near = (RecyclerView) ((FragmentActivity) activity).getSupportFragmentManager().getFragments().get(3).getView();
        TestApi.await(() -> near.findViewHolderForAdapterPosition(2) != null);
        near.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.say_hello).performClick();
        TestApi.await(() -> server.table("greetings", SayHello.Greeting.class).size() == 2);
        assertEquals("104", server.table("greetings", SayHello.Greeting.class).get(1).to);

        tabs.getChildAt(0).performClick();
        TestApi.await(() -> !hello(3).isEnabled());
    }

    @Test
    public void spanSizesFooterStatesAndRedraw() throws Exception {
        open();
        assertEquals(1, adapter.getSpanSize(0));
        assertEquals(2, adapter.getSpanSize(1));
        assertEquals(1, adapter.getSpanSize(5));

        // footer() creates and binds a fresh holder for position 5 each call, so every read
        // reflects the load state just set.
        adapter.setLoadState(1);
        RecyclerView.ViewHolder footer = footer();
        assertEquals("Loading more…", ((TextView) footer.itemView.findViewById(R.id.text)).getText().toString());
        assertTrue(((AnimationDrawable) ((ImageView) footer.itemView.findViewById(R.id.icon)).getDrawable()).isRunning());
        adapter.setLoadState(2);
        assertEquals("Loading failed", ((TextView) footer().itemView.findViewById(R.id.text)).getText().toString());
        // The failed and no-more footers are timed: after idling the looper past them, position 5
        // reports view type -1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(-1, adapter.getItemViewType(5));
        adapter.setLoadState(3);
        assertEquals("No more", ((TextView) footer().itemView.findViewById(R.id.text)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(-1, adapter.getItemViewType(5));

        // A one-element array lets the anonymous observer count calls; the event must produce
        // exactly one onChanged, a whole-adapter redraw.
        int[] redraws = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                redraws[0]++;
            }
        });
        EventBus.getDefault().post(new RecomdAskAdapterNotifyChangeEvent());
        assertEquals(1, redraws[0]);
    }

    @Test
    public void headlinesShowOneByOneAndRefetchOncePerMinute() throws Exception {
        open();
        View bar = activity.findViewById(R.id.msg_layout);
        TextView text = (TextView) activity.findViewById(R.id.msg_text);
        TestApi.await(() -> "Lily got 10 roses from Alice".equals(text.getText().toString()));
        // The server table is cut down to its seventh entry, Zoe's, so a later fetch can be told
        // apart from the first one.
        List<Object> headlines = server.table("headlines", Object.class);
        Object last = headlines.get(6);
        headlines.clear();
        headlines.add(last);

        // A refetch when 5 remain waits for the minute, so all 7 of the first fetch show in turn.
        List<String> shown = new ArrayList<>();
        // Samples the bar every 500 ms of looper time, recording each text once when it changes,
        // until the bar hides after the last headline.
        while (bar.getVisibility() == View.VISIBLE) {
            if (shown.isEmpty() || !shown.get(shown.size() - 1).equals(text.getText().toString())) {
                shown.add(text.getText().toString());
            }
            // Style 1 (Coco's and Iris's) wraps the repeating background, the others are one height.
            assertEquals("Coco Iris".contains(shown.get(shown.size() - 1).substring(0, 4)) ? -2 : bar.getResources()
                    .getDimensionPixelSize(R.dimen.msg_broadcast_height_v2), bar.getLayoutParams().height);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals(7, shown.size());
        assertEquals("Zoe joined Hongyan", shown.get(6));

        // Emptied well within the minute: the bar stays hidden until the next fetch is due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        TestApi.await(() -> true);
        assertEquals(View.GONE, bar.getVisibility());
        // The throttle reads the wall clock, which the test does not move: the last fetch is set
        // a minute back instead.
        Field lastFetch = RecommendationFragment.class.getDeclaredField("lastRequestTime");
        lastFetch.setAccessible(true);
        Object fragment = ((FragmentActivity) activity).getSupportFragmentManager().getFragments().get(0);
        // Moving the stored time 60000 ms back makes the next check see a minute gone, so 30 s
        // more of idling fetches Zoe's headline and shows the bar.
        lastFetch.setLong(fragment, lastFetch.getLong(fragment) - 60000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        TestApi.await(() -> bar.getVisibility() == View.VISIBLE);
        assertEquals("Zoe joined Hongyan", text.getText().toString());
    }

    @Test
    public void headlineAnswerAfterDestroyPollsNoMore() throws Exception {
        CountDownLatch destroyed = new CountDownLatch(1);
        // The handler blocks on the latch so the headline request is still pending at destroy;
        // releasing it afterwards turns the answer into an error that arrives after destroy.
        server.on("headlines", form -> {
            try {
                destroyed.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            throw new ApiServer.ApiException("Down");
        });
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            Field loader = RecommendationFragment.class.getDeclaredField("headlineLoader");
            loader.setAccessible(true);
            // Fragment 0 is the RecommendationFragment; its private loader is read by reflection
            // to watch isLoading.
            HeadlineLoader headlines = (HeadlineLoader) loader.get(controller.get().getSupportFragmentManager().getFragments().get(0));
            assertTrue(headlines.isLoading());
            controller.destroy();
            destroyed.countDown();
            TestApi.await(() -> !headlines.isLoading());
            // Two minutes of looper time span two one-minute refetch periods, yet the loader must
            // stay idle.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
            assertFalse(headlines.isLoading());
        } finally {
            // The stand-in's own headlines come back with a new one.
            TestApi.stop();
        }
    }

    private void open() throws Exception {
        // Each call builds a new MainActivity, so views read from an earlier call belong to the
        // old screen.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.recylerView_v);
        adapter = (RecommendBeautyAdapter) list.getAdapter();
        TestApi.await(() -> adapter.getItemCount() > 1 && list.getChildCount() > 1);
    }

    private RecyclerView.ViewHolder footer() {
        // With six items position 5 is the footer slot; the type is read first so the right holder
        // is created.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(5));
        adapter.onBindViewHolder(holder, 5);
        return holder;
    }

    private View row(int position) {
        // scrollToPosition only requests a layout; idling the main looper runs it so the holder
        // exists before it is read.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private TextView hello(int position) {
        return (TextView) row(position).findViewById(R.id.beauty_item_say_hello);
    }
}
