/*
 * Adds a load-more trigger to RecyclerView. It stays off until enableLoadMore(), and then each
 * onScrolled callback checks whether a LinearLayoutManager shows the adapter's last item.
 */
package com.zenvidor.hongyan.android.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that, once load-more is enabled, tells its listener whenever its last row is
 * shown (after a scroll or a layout).
 */
public class LoadMoreRecyclerView extends RecyclerView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadMoreEnabled;

    public LoadMoreRecyclerView(Context context) {
        super(context);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    /**
     * Once set, the flag stays on for the life of the view.
     */
    public void enableLoadMore() {
        loadMoreEnabled = true;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Example: with 20 items, the listener fires when position 19 is the last visible one.
        // Every further onScrolled while it stays visible fires again, so the listener must
        // tolerate repeated calls. Other layout managers and empty adapters never trigger it.
        if (loadMoreEnabled && onLoadMoreListener != null && getLayoutManager() instanceof LinearLayoutManager
                && getAdapter() != null && getAdapter().getItemCount() > 0
                && ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition() == getAdapter().getItemCount() - 1) {
            onLoadMoreListener.onLoadMore();
        }
    }
}
