/*
 * Shows one girl tab as a paged grid, filled through the GirlAdapterActions chosen from the near
 * argument. The first page is fetched on the first onShow; for the near tab this waits until
 * GirlManager has the say-hello state. Later pages are fetched when the list reports its end. load
 * keeps the tab data, the page number and the loading flag, and hands each result and a load state
 * to the adapter. onShow and onHide start and stop the adapter's banner.
 */
package com.zenvidor.hongyan.android.function.recommend.girl;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.zenvidor.hongyan.android.activity.BaseFragment;
import com.zenvidor.hongyan.android.common.ApiUrls;
import com.zenvidor.hongyan.android.function.live.view.ViewStateListener;
import com.zenvidor.hongyan.android.function.recommend.girl.a.GirlAdapterActions;
import com.zenvidor.hongyan.android.function.recommend.girl.a.GirlListAdapter;
import com.zenvidor.hongyan.android.function.recommend.girl.a.NearGirlAdapter;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.TabGirlBean;
import com.zenvidor.hongyan.android.utils.http.ApiCallbacks;
import com.zenvidor.hongyan.android.utils.http.RequestError;
import com.zenvidor.hongyan.android.view.LoadMoreRecyclerView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A girl tab: the girl list, or with the "near" argument the girls near the user (say-hello state
 * first). Loads its first page when first shown and the next one whenever the end is reached.
 */
public class GirlListFragment extends BaseFragment {

    private static final String ARG_NEAR = "near";

    private boolean near;
    private GirlAdapterActions actions;
    private TabGirlBean tab;
    /**
     * Number of the last page loaded. It is 0 until the first success and unchanged by a failure,
     * so the next attempt asks for the same page.
     */
    private int page;
    /**
     * True while a request, or the near tab's wait for its state, is pending; it keeps onShow and
     * onLoadMore from starting a second one.
     */
    private boolean loading;

    public static GirlListFragment newInstance(boolean near) {
        GirlListFragment fragment = new GirlListFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_NEAR, near);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        near = getArguments().getBoolean(ARG_NEAR);
        // activity is already set here, because onAttach runs before onCreate.
        actions = near ? new NearGirlAdapter(activity) : new GirlListAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LoadMoreRecyclerView listView = new LoadMoreRecyclerView(activity);
        listView.setLayoutManager(new GridLayoutManager(activity, actions.getColumnCount()));
        listView.setAdapter((GirlListAdapter) actions);
        listView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Loads only after a first page exists, while the data reports more pages and
                // nothing is pending; state 1 goes to the adapter just before the request.
                // Example: with page 2 shown and more remaining, reaching the end loads page 3.
                if (tab != null && tab.hasMore() && !loading) {
                    actions.setLoadState(1);
                    load(page + 1);
                }
            }
        });
        listView.enableLoadMore();
        return listView;
    }

    @Override
    public void onShow() {
        super.onShow();
        // Only a show with no data and nothing pending loads; later shows keep the list as it is.
        if (tab == null && !loading) {
            if (near) {
                // Set before waiting on GirlManager, so another onShow during the wait does not
                // ask again.
                loading = true;
                GirlManager.getInstance(activity).requestState(new ViewStateListener() {
                    @Override
                    public void onStateChanged() {
                        load(1);
                    }
                });
            } else {
                load(1);
            }
        }
        actions.setBannerPlaying(true);
    }

    @Override
    public void onHide() {
        super.onHide();
        actions.setBannerPlaying(false);
    }

    @Override
    public void onDestroy() {
        actions.clear();
        super.onDestroy();
    }

    private void load(final int next) {
        loading = true;
        new ApiCallbacks(ApiUrls.buildUrl(near ? "girl/near" : "girl/list"), new ApiCallbacks.ResultCallback<TabGirlBean>() {
            @Override
            public void onSuccess(TabGirlBean data) {
                loading = false;
                // Page 1 replaces the data; any later page is appended to it.
                if (next == 1) {
                    tab = data;
                } else {
                    tab.addPage(data);
                }
                page = next;
                actions.setTab(tab);
                // State 0 when more pages remain and 3 when the last one is in. A failure sets 2
                // and leaves the page number and data as they were.
                actions.setLoadState(tab.hasMore() ? 0 : 3);
            }

            @Override
            public void onError(RequestError error) {
                loading = false;
                actions.setLoadState(2);
            }
        }) {
            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = new HashMap<>();
                // The page number is the only parameter, sent as decimal text.
                params.put("page", String.valueOf(next));
                return params;
            }

            @Override
            public Object parseResponse(JSONObject data) {
                return new Gson().fromJson(data.toString(), TabGirlBean.class);
            }
        }.execute();
    }
}
