/*
 * Renders one recommendation tab in a RecyclerView as an optional banner row, girl cells and a
 * trailing footer row that reflects the loading state. The TabGirlBean supplies the girls, the
 * adverts and a SparseIntArray of position-to-view-type entries, which getItemViewType consults
 * for every row except the last. getItemCount adds one row for that footer. setLoadState drives
 * the footer, and a failure state is reset to idle one second later through the handler. Binding
 * tags each cell with its GirlBean so the shared click listener can open the detail screen for
 * that girl.
 */
package com.zenvidor.hongyan.android.function.recommend.girl.a;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.common.CommonBeautyPropertyRequest;
import com.zenvidor.hongyan.android.function.detail.GirlDetailActivity;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.GirlBean;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.TabGirlBean;
import com.zenvidor.hongyan.android.function.recommend.girl.view.CoverFlowBanner;
import com.zenvidor.hongyan.android.function.recommend.girl.view.GirlCellView;
import com.zenvidor.hongyan.android.common.SafeClickListener;
import com.zenvidor.hongyan.android.view.CustomViewPager;

import java.util.HashMap;
import java.util.Map;

public class GirlListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GirlAdapterActions {

    /**
     * Current tab data; it is null before setTab and after clear, and then the adapter reports no
     * rows and binding skips banner and cell rows.
     */
    private TabGirlBean tab;
    /**
     * Footer state read by getItemViewType and GirlLoadingHolder: 1 shows the loading-more text, 2
     * the failure text, and 0 or 3 give the one-pixel empty row.
     */
    private int loadState = 0;
    /**
     * Most recently created banner view; setBannerPlaying and setDisallowInterceptListener act on
     * this one instance.
     */
    private CoverFlowBanner banner;
    /**
     * Position-to-view-type map cached from the tab in setTab; positions absent from it get type
     * 0.
     */
    private SparseIntArray viewTypes;
    /**
     * Stored so that banners bound later receive the same listener in onBindViewHolder.
     */
    private CustomViewPager.DisallowInterceptListener disallowListener;
    /**
     * One map instance handed to every GirlCellView through GirlCellHolder.bind.
     */
    private Map<String, CommonBeautyPropertyRequest.BeautyProperty> vipProperties = new HashMap<>();
    // 点击每个格子跳转至用户详情页
    protected View.OnClickListener itemClickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            // Only views whose tag is a GirlBean, as set in onBindViewHolder, react; any other tag
            // is ignored.
            if (v.getTag() instanceof GirlBean) {
                com.e.a.b_2.a(v.getContext(), "tuijian_to_beautyroom");
                GirlBean girl = (GirlBean) v.getTag();
                GirlDetailActivity.start(v.getContext(), girl.getUidStr());
            }
        }
    };

    @Override
    public void setTab(TabGirlBean tab) {
        this.tab = tab;
        // getItemViewType reads this cached map, so it is replaced together with the tab before
        // the full refresh.
        viewTypes = this.tab.getViewTypeMap();
        notifyDataSetChanged();
    }

    @Override
    public void setBannerPlaying(boolean playing) {
        // Only a banner that is currently attached to a parent is started or stopped.
        if (banner != null && banner.getParent() != null)
            banner.setPlaying(playing);
    }

    @Override
    public void setDisallowInterceptListener(CustomViewPager.DisallowInterceptListener listener) {
        disallowListener = listener;
        // Applies at once to an existing banner; banners bound later pick it up from the stored
        // field.
        if (banner != null)
            banner.setOnDisallowInterceptTouchListener(listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        Context context = parent.getContext();
        RecyclerView.ViewHolder holder = null;
        // Type 1 is the banner, 2 a girl cell, -2 the loading footer and -1 the empty footer; any
        // other type leaves holder null.
        switch (viewType) {
            case 1:
                // The new banner replaces the field so the playing and touch-listener setters
                // target it.
                banner = new CoverFlowBanner(context);
                holder = new BannerHolder(banner);
                break;
            case 2:
                holder = new GirlCellHolder(new GirlCellView(context));
                break;
            case -2:
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.loading_bar, parent, false);
                holder = new GirlLoadingHolder(view);
                break;
            case -1:
                view = new View(context);
                holder = new GirlEmptyHolder(view);
                // The empty footer is a full-width row one pixel tall, so it takes almost no space
                // when nothing is loading.
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT, 1);
                holder.itemView.setLayoutParams(layoutParams);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder returns null for types it does not handle, so binding stops here for
        // those.
        if (holder == null) return;
        if (holder instanceof BannerHolder) {
            if (tab != null) {
                ((BannerHolder) holder).banner.bindData(tab.getAdverts(), true, tab.getW_hRatio());
                ((BannerHolder) holder).banner.setOrigin("tuijian");
                ((BannerHolder) holder).banner.setOnDisallowInterceptTouchListener(disallowListener);
            }
        } else if (holder instanceof GirlCellHolder) {
            if (tab != null) {
                // Resolves the girl with the banner offset applied; see getGirl.
                GirlBean girl = getGirl(position);
                ((GirlCellHolder) holder).bind(girl);
                // itemClickListener reads this tag to decide which girl to open.
                holder.itemView.setTag(girl);
                holder.itemView.setOnClickListener(itemClickListener);
            }
        } else if (holder instanceof GirlLoadingHolder) {
            GirlLoadingHolder loadingHolder = (GirlLoadingHolder) holder;
            // Footer text and icon are recomputed from the current loadState on every bind.
            loadingHolder.refreshLoadState();
        }
    }

    public GirlBean getGirl(int position) {
        // With adverts, row 0 is the banner and girls start at row 1, so position 3 returns girl
        // index 2; without adverts, position 3 returns index 3.
        return tab.isAdvertNull() ? tab.getGirls().get(position) : tab.getGirls().get(position - 1);
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer: a tab reporting 10 items yields 11 rows, with the footer
        // at position 10.
        return tab == null ? 0 : tab.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // The last row is always the footer, whatever the view-type map says.
        if (position == getItemCount() - 1) {
            if (loadState != 0 &&
                    loadState != 3) {
                // 最后一栏如果正在刷新
                viewType = -2;
            } else {
                viewType = -1;
            }
        } else {
            viewType = 0;
            // Example: with the map {0: 1, 1: 2}, row 0 is a banner, row 1 a cell, and an unmapped
            // row 5 gets type 0.
            if (viewTypes != null && viewTypes.indexOfKey(position) > -1)
                viewType = viewTypes.get(position);
        }
        return viewType;
    }

    @Override
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        notifyDataSetChanged();
        // Cancels any pending reset so an earlier failure timer cannot overwrite this newer state.
        handler.removeMessages(1);
        if (loadState == 2) {
            // Failure (2) shows for one second; the handler then sets the state to 0 and the
            // footer collapses to the empty row.
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    @Override
    public void clear() {
        // Drops the data without notifying; getItemCount reports 0 from now on, but the
        // RecyclerView redraws only on the next notify.
        viewTypes = null;
        tab = null;
    }

    @Override
    public int getColumnCount() {
        // The list is laid out as a single column.
        return 1;
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the adapter; message 1 is the delayed reset scheduled by setLoadState.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    loadState = 0;
                    notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    class GirlEmptyHolder extends RecyclerView.ViewHolder {
        public GirlEmptyHolder(View itemView) {
            super(itemView);
        }
    }

    class GirlLoadingHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView textView;

        public GirlLoadingHolder(View itemView) {
            super(itemView);
            itemView.setVisibility(View.VISIBLE);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
            textView = (TextView) itemView.findViewById(R.id.text);
        }

        public void refreshLoadState() {
            // State 0 leaves the footer views as they were; only 1, 2 and 3 change them.
            switch (loadState) {
                case 1:
                    textView.setText(R.string.loading_more);
                    // loading_red is cast to AnimationDrawable and started right after being set,
                    // so that resource must be an animation drawable.
                    iconView.setImageResource(R.drawable.loading_red);
                    ((AnimationDrawable) iconView.getDrawable()).start();
                    break;
                case 2:
                    textView.setText(R.string.loading_more_fail);
                    iconView.setImageResource(R.drawable.loading_fail);
                    break;
                case 3:
                    textView.setText(R.string.loading_more_no);
                    // State 3 shows only the text, with the icon removed from layout.
                    iconView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    class BannerHolder extends RecyclerView.ViewHolder {

        private CoverFlowBanner banner;

        public BannerHolder(CoverFlowBanner itemView) {
            super(itemView);
            banner = itemView;
        }
    }

    class GirlCellHolder extends RecyclerView.ViewHolder {

        private GirlCellView cell;

        public GirlCellHolder(GirlCellView itemView) {
            super(itemView);
            cell = itemView;
        }

        /**
         * Passes the shared vipProperties map to the cell along with the girl.
         */
        public void bind(GirlBean girlBean) {
            if (cell != null)
                cell.bind(girlBean, vipProperties);
        }
    }
}
