/*
 * Shows a two-column grid of beauty items with pull-to-refresh and load-more paging, plus a
 * scrolling headline bar fed by a polled HeadlineLoader for users who are not logged in. On the
 * list side, loadBeauties drives a lazily built BeautyListLoader, and the loader's callback fills
 * the adapter, sets its load state and closes the pull-to-refresh header. The headline side cycles
 * through requestHeadlineData, showNextHeadline and the text view's scroll-end callback. Each
 * finished scroll shows the next queued message, and a short or empty queue triggers another
 * request, throttled to one per headlineInterval. The Handler and headlineRunnable carry the
 * delayed retries, and both are cleared in onDestroy.
 */
package com.zenvidor.hongyan.android.function.recommend;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.BaseFragment;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.common.ApiUrls;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.detail.GirlDetailActivity;
import com.zenvidor.hongyan.android.function.recommend.girl.a.RecommendBeautyAdapter;
import com.zenvidor.hongyan.android.function.recommend.girl.loader.BeautyListLoader;
import com.zenvidor.hongyan.android.function.recommend.girl.loader.HeadlineLoader;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.BeautyItemBean;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.BroadcastMsg;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.RecomdAskAdapterNotifyChangeEvent;
import com.zenvidor.hongyan.android.function.recommend.view.RecommendItemDecoration;
import com.zenvidor.hongyan.android.utils.http.ApiCallbacks;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.http.RequestError;
import com.zenvidor.hongyan.android.utils.StringResUtils;
import com.zenvidor.hongyan.android.view.CustomPtrFrameLayout;
import com.zenvidor.hongyan.android.view.LoadMoreRecyclerView;
import com.zenvidor.hongyan.android.view.ScrollForeverTextView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class RecommendationFragment extends BaseFragment {
    // 广播视图高度
    private int msgBroadcastHeight;
    private RelativeLayout loadingRelativeLayout;
    private View rootView;
    private LoadMoreRecyclerView recyclerView;
    private CustomPtrFrameLayout ptrLayout;
    private LinearLayout loadingLayout;
    private RecommendBeautyAdapter adapter;
    private BeautyListLoader beautyListLoader;
    // 上一次获取跑马灯时间
    private long lastRequestTime = 0;
    // 是否是第一次获取跑马灯数据
    private boolean isFirstGetMsg = true;
    // 跑马灯是否已经停止滚动
    private boolean isStopScroll = true;
    // icon广播高度是否变化
    private boolean isRepeatBg = false;
    /**
     * Minimum gap between successful headline requests, 60,000 ms; requestHeadlineData postpones
     * any call that comes sooner.
     */
    private int headlineInterval = 1 * 60 * 1000;
    // 全局消息视图
    private View msgLayout;
    // 跑马灯广播列表
    private List<BroadcastMsg> broadcastMsgs;
    private HeadlineLoader headlineLoader;

    /**
     * Bound to the thread that creates the fragment; it only ever carries headlineRunnable, so
     * removeCallbacksAndMessages(null) in onDestroy stops all pending polling.
     */
    private Handler handler = new Handler();

    private Runnable headlineRunnable = new Runnable() {
        @Override
        public void run() {
            requestHeadlineData();
        }
    };

    private ScrollForeverTextView msgTextView;

    private RecommendBeautyAdapter.OnItemClickListener itemClickListener = new RecommendBeautyAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Positions for which the adapter returns no item are ignored; the item's id is passed
            // on as a string.
            if (adapter.getBeauty(position) != null) {
                GirlDetailActivity.start(activity, String.valueOf(adapter.getBeauty(position).getId()));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration happens before super.onCreate and is undone in onDestroy, so the pair
        // brackets the fragment's whole life.
        sfApplication.register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired once and then reused when the fragment's view is
        // recreated, but the list is still refreshed on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_recommendation, null);
            initViews();
        }

        loadBeauties(true);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initPtrHandler() {
        ptrLayout.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Restarts the list from its first page; loadBeauties ignores this if a request is
                // already running, yet refreshTopPart still runs.
                loadBeauties(true);
                adapter.refreshTopPart();
            }
        });
    }

    /**
     * Passes the result to the layout, then calls its refreshComplete() 300 ms later from a
     * runnable posted on ptrLayout, not on handler.
     */
    private void updateRefreshStatus(boolean isSuccess) {
        ptrLayout.setRefreshStatus(isSuccess);
        ptrLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrLayout.refreshComplete();
            }
        }, 300);
    }

    private void initViews() {
        ptrLayout = (CustomPtrFrameLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        ptrLayout.disableWhenHorizontalMove(true);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading_layout);
        recyclerView = (LoadMoreRecyclerView) rootView.findViewById(R.id.recylerView_v);
        loadingRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.loading_rl);
        // 拦截点击，避免穿透到下层视图
        loadingRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        adapter = new RecommendBeautyAdapter(RecommendationFragment.this, getActivity());
        adapter.setOnItemClickListener(itemClickListener);
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);

        // Maps the adapter's size code to grid spans: code 1 takes both columns as a full-width
        // row, code 2 takes one column, and any other code falls back to one column.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                int spans = 1;
                switch (adapter.getSpanSize(position)) {
                    case 1:
                        spans = 2;
                        break;
                    case 2:
                        spans = 1;
                        break;
                }

                return spans;
            }
        });
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);
        RecommendItemDecoration decoration = new RecommendItemDecoration(0,
                StringResUtils.getDimen(R.dimen.recommend_beautygirl_item_right_v2),
                StringResUtils.getColor(R.color.transparent_all_percent));
        recyclerView.addItemDecoration(decoration);
        // Reaching the end of the list asks for the next page; loadBeauties does nothing if the
        // loader is busy or has no more.
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadBeauties(false);
            }
        });
        recyclerView.enableLoadMore();

        initPtrHandler();

        msgBroadcastHeight = getResources().getDimensionPixelSize(R.dimen.msg_broadcast_height_v2);
        msgLayout = rootView.findViewById(R.id.msg_layout);
        msgTextView = (ScrollForeverTextView) rootView.findViewById(R.id.msg_text);
        msgTextView.setOnScrollEndListener(new ScrollForeverTextView.OnScrollEndListener() {
            @Override
            public void onScrollEnd() {
                showNextHeadline();
            }
        });

        // The headline text gets the screen width less 51dp as both its maximum and minimum width;
        // on a 1080-pixel screen where 51dp is 153 px, both become 927.
        int maxWidth = getResources().getDisplayMetrics().widthPixels - DensityUtils.dpToPx(51f);
        msgTextView.setMaxViewWidth(maxWidth);
        msgTextView.setMinWidth(maxWidth);

        // Polling starts here only when the user is not logged in while the view is first built;
        // otherwise it starts only if startHeadlineLoop is called from outside.
        if (!AccountManager.getInstance().isLogin()) {
            startHeadlineLoop();
        }
    }

    private void loadBeauties(boolean isRefresh) {
        // The loader is built on first use, and its URL is fixed by the login state at that
        // moment; later login changes do not switch it.
        if (beautyListLoader == null) {
            String url;
            if (AccountManager.getInstance().isLogin()) {
                url = ApiUrls.getUrl("beauty_lists_adsh");
            } else {
                url = ApiUrls.getUrl("beauty_listsV2");
            }
            beautyListLoader = new BeautyListLoader(url, new ApiCallbacks.ResultCallback<List<BeautyItemBean>>() {
                @Override
                public void onSuccess(List<BeautyItemBean> result) {
                    loadingLayout.setVisibility(View.GONE);
                    adapter.setBeauties(result);
                    // Load state 0 is set while the loader reports more pages and 3 once it does
                    // not; an error sets 2 and a started load-more sets 1.
                    if (beautyListLoader.hasMore()) {
                        adapter.setLoadState(0);
                    } else {
                        adapter.setLoadState(3);
                    }
                    updateRefreshStatus(true);
                }

                @Override
                public void onError(RequestError requestError) {
                    updateRefreshStatus(false);
                    adapter.setLoadState(2);
                }
            });
        }

        // Overlapping requests are dropped, whether they are refreshes or load-mores.
        if (beautyListLoader.isLoading()) {
            return;
        }

        if (isRefresh) {
            beautyListLoader.refresh();
        } else {
            // Without more pages a load-more request is a no-op and leaves the adapter's state
            // unchanged.
            if (beautyListLoader.hasMore()) {
                adapter.setLoadState(1);
                beautyListLoader.loadMore();
            }
        }
    }

    @Override
    public void onShow() {
        super.onShow();

    }

    @Override
    public void onHide() {
        super.onHide();
    }

    /**
     * Not called from this class; it uses the adapter, so it relies on initViews having run first.
     */
    public void onEventMainThread(RecomdAskAdapterNotifyChangeEvent event) {
        adapter.refreshData();
    }

    /**
     * 开始轮询跑马灯接口
     */
    public void startHeadlineLoop() {
        requestHeadlineData();
    }

    /**
     * 获取跑马灯接口数据
     */
    private void requestHeadlineData() {
        // lastRequestTime is set only on success and starts at 0, so the first call goes straight
        // to loading. If the last success was 20,000 ms ago, delta is 20,000 and the request is
        // pushed back by 40,000 ms, replacing any run already scheduled.
        long delta = System.currentTimeMillis() - lastRequestTime;
        if (delta < headlineInterval) {
            handler.removeCallbacks(headlineRunnable);
            handler.postDelayed(headlineRunnable, headlineInterval - delta);
            Logger.log("headline", "===requestHeadlineData ===" + (headlineInterval - delta));
            return;
        }
        // One loader and one callback serve every request, and the callback reads and writes the
        // fragment's headline fields.
        if (headlineLoader == null) {
            headlineLoader = new HeadlineLoader(new ApiCallbacks.ResultCallback<List<BroadcastMsg>>() {

                @Override
                public void onSuccess(List<BroadcastMsg> result) {
                    // An answer that arrives after the fragment is gone is dropped, so nothing
                    // polls on.
                    if (!isAdded()) {
                        return;
                    }
                    lastRequestTime = System.currentTimeMillis();
                    Logger.log("headline", "===requestHeadlineData onSuccess===");
                    // A non-empty answer replaces the queue, dropping any messages still waiting;
                    // an empty or null answer leaves the old queue in place.
                    if (result != null && result.size() > 0) {
                        msgLayout.setVisibility(View.VISIBLE);
                        broadcastMsgs = result;
                    }
                    // A message is shown at once only on the first answer or after the bar has run
                    // dry; otherwise the running scroll picks up the new queue when it ends. For
                    // an empty answer while stopped, showNextHeadline hides the bar and calls back
                    // in, and that call now waits a full interval because lastRequestTime was just
                    // set.
                    if (isFirstGetMsg
                            || isStopScroll) {
                        Logger.log("headline", "===requestHeadlineData isFirstGetMsg || isStopScroll===");
                        showNextHeadline();
                        isFirstGetMsg = false;
                    }
                    Logger.log("headline", "===requestHeadlineData isFirstGetMsg || isStopScroll after===");
                }

                @Override
                public void onError(RequestError requestError) {
                    // Retries one full interval after a failure, while the fragment is still there.
                    if (isAdded()) {
                        handler.postDelayed(headlineRunnable, headlineInterval);
                    }
                }
            });
        }

        // If a request is already in flight, this call ends with nothing scheduled and relies on
        // that pending answer's callbacks to continue the cycle.
        if (headlineLoader.isLoading()) {
            return;
        }

        Logger.log("headline", "===requestHeadlineData get===");
        headlineLoader.load();
    }

    /**
     * 展示下一个跑马灯
     */
    private void showNextHeadline() {
        if (broadcastMsgs != null && broadcastMsgs.size() > 0) {
            // When exactly five messages remain before this one is taken, a refill is requested
            // ahead of running dry; the throttle in requestHeadlineData may delay it.
            if (broadcastMsgs.size() == 5) {  //只有五条消息时重新拉取
                startHeadlineLoop();
            }
            final BroadcastMsg msg = broadcastMsgs.remove(0);
            // 设置高度及背景
            boolean haveBgImg = msg.getExt() != null
                    && msg.getExt().getStyle() == 1;

            // isRepeatBg records which look the bar currently has, so its layout and background
            // change only when a message's style flips. Style 1 gets wrap-content height and the
            // repeating background; any other style gets the fixed msgBroadcastHeight and a
            // translucent black color.
            if (!isRepeatBg && haveBgImg) {
                isRepeatBg = true;
                ViewGroup.LayoutParams params = msgLayout.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                msgLayout.setBackgroundResource(R.drawable.recommend_msg_bg_repeat);
                msgLayout.setLayoutParams(params);
            } else if (isRepeatBg && !haveBgImg) {
                isRepeatBg = false;
                ViewGroup.LayoutParams params = msgLayout.getLayoutParams();
                params.height = msgBroadcastHeight;
                msgLayout.setBackgroundColor(StringResUtils.getColor(R.color.transparent_black_fifty_percent));
                msgLayout.setLayoutParams(params);
            }

            // The content is parsed as HTML; when this text finishes scrolling, the listener set
            // in initViews calls back into this method.
            msgTextView.setScrollText(Html.fromHtml(msg.getContent()));
            msgTextView.startScroll();
            isStopScroll = false;
        } else {
            // An empty queue hides the bar and marks scrolling as stopped, so the next successful
            // answer shows its first message immediately.
            msgLayout.setVisibility(View.GONE);
            isStopScroll = true;
            startHeadlineLoop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any scheduled headline request; the scroll-end listener is also detached so a
        // finishing scroll cannot start a new cycle.
        handler.removeCallbacksAndMessages(null);
        sfApplication.unregister(this);
        if (msgTextView != null) {
            msgTextView.setOnScrollEndListener(null);
        }
    }
}
