/*
 * Keeps one reusable request and the beauties loaded so far. refresh and loadMore set
 * requestedPage and run the request; buildParams sends that page. The success handler clears the
 * list when page 1 arrives, appends the page's items, and only then moves page forward, so after a
 * failed load page stays put and the next loadMore asks for the same page again.
 */
package com.zenvidor.hongyan.android.function.recommend.girl.loader;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.BeautyItemBean;
import com.zenvidor.hongyan.android.utils.http.ApiCallbacks;
import com.zenvidor.hongyan.android.utils.http.RequestError;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pages through the beauty list at url: refresh() loads page 1 again, loadMore() the next one.
 * Each success hands over the whole list loaded so far.
 */
public class BeautyListLoader {

    /**
     * Every item since the last page-1 response, in arrival order.
     */
    private final List<BeautyItemBean> beauties = new ArrayList<>();
    private final ApiCallbacks request;
    /**
     * Last page that arrived; starts at 0, so a loadMore before any refresh asks for page 1.
     */
    private int page;
    /**
     * Page of the latest request, read by both buildParams and onSuccess.
     */
    private int requestedPage;
    private boolean hasMore = true;

    public BeautyListLoader(String url, final ApiCallbacks.ResultCallback<List<BeautyItemBean>> callback) {
        request = new ApiCallbacks(url, new ApiCallbacks.ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // Example: with pages 1 and 2 held, refresh sets requestedPage to 1, so the old
                // items go and only the new first page remains.
                if (requestedPage == 1) {
                    beauties.clear();
                }
                List<BeautyItemBean> list = new Gson().fromJson(data.optJSONArray("list").toString(),
                        new TypeToken<List<BeautyItemBean>>() {
                        }.getType());
                beauties.addAll(list);
                page = requestedPage;
                // optBoolean gives false when "has_more" is absent.
                hasMore = data.optBoolean("has_more");
                // A copy, so the list the caller holds doesn't change when later pages are
                // appended here.
                callback.onSuccess(new ArrayList<>(beauties));
            }

            @Override
            public void onError(RequestError error) {
                callback.onError(error);
            }
        }) {
            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = new HashMap<>();
                params.put("page", String.valueOf(requestedPage));
                return params;
            }
        };
    }

    public void refresh() {
        load(1);
    }

    public void loadMore() {
        load(page + 1);
    }

    public boolean hasMore() {
        return hasMore;
    }

    public boolean isLoading() {
        return request.isRunning();
    }

    private void load(int page) {
        // Set before execute because buildParams reads it when the request is built.
        requestedPage = page;
        request.execute();
    }
}
