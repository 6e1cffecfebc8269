/*
 * Drives the recommendation home list: row 0 is a two-page week-rank block, middle rows are beauty
 * cards sized two per row, and the last row is a loading-state footer. Position p binds
 * beauties.get(p), so list index 0 sits under the week-rank row and cards cover indexes 1 to
 * size-1. setBeauties swaps the data and marks the week ranks stale, which the next week-rank bind
 * consumes; refreshData then redraws. Each card's say-hello button is wired once GirlManager
 * reports its state, sending a GirlRequest or opening a VIP dialog. setLoadState schedules footer
 * resets through the handler.
 */
package com.zenvidor.hongyan.android.function.recommend.girl.a;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.component.CustomBasePagerAdapter;
import com.zenvidor.hongyan.android.component.PagerSlidingTabStrip;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.buy.VipDialog;
import com.zenvidor.hongyan.android.function.find.FindActivity;
import com.zenvidor.hongyan.android.function.live.view.ViewStateListener;
import com.zenvidor.hongyan.android.function.recommend.RecommendationFragment;
import com.zenvidor.hongyan.android.function.recommend.girl.GirlManager;
import com.zenvidor.hongyan.android.function.recommend.girl.GirlRequest;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.BeautyItemBean;
import com.zenvidor.hongyan.android.function.recommend.view.RecommendationTopPartView;
import com.zenvidor.hongyan.android.function.recommend.weekrank.LastWeekRankView;
import com.zenvidor.hongyan.android.function.recommend.weekrank.ThisWeekRankView;
import com.zenvidor.hongyan.android.common.SafeClickListener;
import com.zenvidor.hongyan.android.utils.BeautyLevelUtils;
import com.zenvidor.hongyan.android.utils.NetworkUtils;
import com.zenvidor.hongyan.android.utils.StringResUtils;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.utils.image.ImageLoaderHelper;
import com.joooonho.SelectableRoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐首页 Adapter
 */
public class RecommendBeautyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // 加载状态
    private int loadState = 0;
    /**
     * Set only when a type -3 row is created; refreshTopPart does nothing while it is null.
     */
    private BeautyTopPartHolder topPartHolder;
    private int itemWidth;// 条目宽度
    /**
     * Set by setBeauties and cleared by WeekRankPagerAdapter.refreshIfChanged, so the week ranks
     * refresh once per data change.
     */
    private boolean dataChanged = false;
    /**
     * Captured from the parent in onCreateViewHolder and read by binding, say-hello and the VIP
     * dialog, so it is null until the first holder is created.
     */
    private Context context;
    /**
     * Optional; cards bound while it is null get no row click listener.
     */
    private OnItemClickListener itemClickListener;

    /**
     * Replaced wholesale by setBeauties, which may set it to null; getItemCount then reports no
     * rows.
     */
    private List<BeautyItemBean> beauties = new ArrayList<>();
    /**
     * Created lazily and reused across taps.
     */
    private VipDialog vipDialog;
    private int pendingCount = 0;
    /**
     * Message 1 is the delayed reset from setLoadState: it returns the footer to state 0 and
     * redraws.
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

    /**
     * itemWidth stays 0 with this constructor, and onCreateViewHolder applies that value to the
     * avatar size.
     */
    public RecommendBeautyAdapter() {
    }

    public RecommendBeautyAdapter(RecommendationFragment fragment, Context mContext) {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Two columns with three gaps: for a 1080 px screen and a 30 px gap, (1080 - 90) / 2 = 495
        // px per card, rounded down by integer division.
        itemWidth = (size.x - mContext.getResources().getDimensionPixelSize(R.dimen.recommend_beautygirl_item_right_v2) * 3) / 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder creation overwrites the stored context with the parent's.
        context = parent.getContext();

        RecyclerView.ViewHolder holder = null;
        View view;
        LayoutInflater inflater;
        switch (viewType) {
            // -1 is the one-pixel empty footer, -2 the loading footer, -3 the top part, 0 a beauty
            // card and 1 the week-rank block.
            case -1:
                view = new View(context);
                holder = new BeautyEmptyHolder(view);
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT, 1);
                holder.itemView.setLayoutParams(layoutParams);
                break;
            case -2:
                inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.loading_bar, parent, false);
                holder = new BeautyLoadingHolder(view);
                break;
            case -3:
                RecommendationTopPartView topPartView = new RecommendationTopPartView(context);
                // Kept in the field so refreshTopPart can reach this view.
                topPartHolder = new BeautyTopPartHolder(topPartView);
                holder = topPartHolder;
                break;
            case 0:
                inflater = LayoutInflater.from(context);
                // Inflated without a parent, so the layout params written on the item's root in
                // XML are not applied.
                view = inflater.inflate(R.layout.recommend_beauty_item, null);
                holder = new BeautyItemHolder(view);

                // The avatar becomes an itemWidth square and the strip below it gets the same
                // width, so each card scales with the screen.
                ViewGroup.LayoutParams params = ((BeautyItemHolder) holder).avatarView.getLayoutParams();
                params.height = itemWidth;
                params.width = itemWidth;
                ((BeautyItemHolder) holder).avatarView.setLayoutParams(params);
                ViewGroup.LayoutParams bottomParams = ((BeautyItemHolder) holder).imageBottomView.getLayoutParams();
                bottomParams.width = itemWidth;
                ((BeautyItemHolder) holder).imageBottomView.setLayoutParams(bottomParams);
                break;
            case 1:
                inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.fragment_recommendation_activity, parent, false);
                holder = new WeekRankHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder == null) {
            return;
        }

        // The top part takes no per-position data.
        if (holder instanceof BeautyTopPartHolder) {
            return;
        }

        if (holder instanceof BeautyLoadingHolder) {
            BeautyLoadingHolder loadingHolder = (BeautyLoadingHolder) holder;
            // The footer text and icon follow the current loadState.
            loadingHolder.refreshLoadState();
            return;
        }

        if (holder instanceof BeautyItemHolder) {
            // Cards use the raw position as the list index, so position 1 shows beauties.get(1).
            final BeautyItemBean beauty = beauties.get(position);

            Drawable drawable = context.getResources().getDrawable(BeautyLevelUtils.getLevelIconRes(beauty.getBeautylevel()));
            // setCompoundDrawables draws with the bounds already set on the drawable, so they are
            // set here to its minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            ((BeautyItemHolder) holder).nicknameView.setCompoundDrawables(drawable, null, null, null);
            ((BeautyItemHolder) holder).nicknameView.setText(beauty.getNickname());
            ((BeautyItemHolder) holder).nicknameView.setTag(beauty.getNickname());
            // 头像加载
            ImageLoaderHelper.getInstance().displayImage(beauty.getHeader_url(), ((BeautyItemHolder) holder).avatarView);
            ImageLoaderHelper.getInstance().resume();
            BeautyItemHolder beautyHolder = (BeautyItemHolder) holder;
            // Status 0 hides the label and 1 to 3 choose its text; any other value leaves the
            // label as the recycled view last had it.
            switch (beauty.getBusy_status()) {
                case 0:
                    beautyHolder.statusView.setVisibility(View.GONE);
                    break;
                case 1:
                    beautyHolder.statusView.setVisibility(View.VISIBLE);
                    beautyHolder.statusView.setText(R.string.play_chat_room);
                    break;
                case 2:
                    beautyHolder.statusView.setVisibility(View.VISIBLE);
                    beautyHolder.statusView.setText(R.string.play_video);
                    break;
                case 3:
                    beautyHolder.statusView.setVisibility(View.VISIBLE);
                    beautyHolder.statusView.setText(R.string.play_voice);
                    break;
            }

            if (itemClickListener != null) {
                // The click reports the position captured at bind time; a listener set after
                // binding takes effect only when the row is bound again.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(v, position);
                    }
                });
            }
            // Signatures of 15 characters or more are cut to their first 14 plus the str_points
            // suffix: a 20-character signature shows 14 characters and the suffix, a 14-character
            // one is shown whole.
            if (beauty.getSignature().length() < 15) {
                ((BeautyItemHolder) holder).signatureView.setText(beauty.getSignature());
            } else {
                String signature = beauty.getSignature().subSequence(0, 14) + StringResUtils.getString(R.string.str_points);
                ((BeautyItemHolder) holder).signatureView.setText(signature);
            }
            // The free/busy icon appears only when busy_status is 0; is_free 0 selects the busy
            // icon and any other value the free icon.
            if (beauty.getBusy_status() > 0) {
                ((BeautyItemHolder) holder).beautyStatusView.setVisibility(View.GONE);
            } else {
                if (beauty.getIs_free() == 0) {
                    ((BeautyItemHolder) holder).beautyStatusView.setImageResource(R.drawable.icon_beauty_status_busy);
                } else {
                    ((BeautyItemHolder) holder).beautyStatusView.setImageResource(R.drawable.icon_beauty_status_free);
                }
                ((BeautyItemHolder) holder).beautyStatusView.setVisibility(View.VISIBLE);
            }
            // Beauty accounts get no say-hello button on cards.
            if (AccountManager.getInstance().isBeauty()) {
                ((BeautyItemHolder) holder).sayHelloView.setVisibility(View.GONE);
            } else {
                // The button is wired inside the callback given to requestState, so until
                // GirlManager invokes it the button keeps whatever state the recycled view had.
                GirlManager.getInstance(context)
                        .requestState(new ViewStateListener() {
                            @Override
                            public void onStateChanged() {
                                final TextView textView = ((BeautyItemHolder) holder).sayHelloView;
                                // A beauty already greeted gets a disabled button with no
                                // listener; the uid is the bean id turned into a string.
                                if (GirlManager.getInstance(context).hasSaidHello(String.valueOf(beauty.getId()))) {
                                    textView.setEnabled(false);
                                    textView.setOnClickListener(null);
                                } else {
                                    textView.setEnabled(true);
                                    textView.setOnClickListener(new SafeClickListener() {
                                        @Override
                                        public void onSafeClick(View v) {
                                            final String uid = String.valueOf(beauty.getId());
                                            // Without say-hello permission the tap opens the VIP
                                            // dialog instead of sending.
                                            if (GirlManager.getInstance(context).hasSayHelloPermission()) {
                                                // 没网
                                                if (!NetworkUtils.isConnected(context)) {
                                                    ToastUtils.show(R.string.sayhello_failed);
                                                } else {
                                                    ((BeautyItemHolder) holder).sayHelloView.setEnabled(false);
                                                    // The button is disabled just before sending;
                                                    // onSuccess leaves it disabled, while onFailure
                                                    // toasts the returned code and enables it again.
                                                    new GirlRequest(uid, new GirlRequest.GirlRequestCallback() {
                                                        @Override
                                                        public void onSuccess() {
                                                            ToastUtils.show(R.string.sayhello_success);
                                                        }

                                                        @Override
                                                        public void onFailure(String code) {
                                                            ToastUtils.show(code);
                                                            ((BeautyItemHolder) holder).sayHelloView.setEnabled(true);
                                                        }
                                                    }).send();
                                                }
                                            } else {
                                                showVipDialog(beauty);
                                            }
                                        }
                                    });
                                }
                            }
                        });
            }
        } else if (holder instanceof WeekRankHolder) {
            WeekRankHolder weekRankHolder = (WeekRankHolder) holder;
            // The rank pages refresh only if setBeauties ran since their last refresh.
            weekRankHolder.refreshRanks();
        }
    }

    private void showVipDialog(BeautyItemBean beautyItemBean) {
        // Created on first need with the current context and reused after that.
        if (vipDialog == null) {
            vipDialog = new VipDialog(context, 0, 1);
        }
        // Taps while the dialog is already showing do nothing.
        if (!vipDialog.isShowing()) {
            String msgStr = context.getString(R.string.msg_beauty_say_hello_open_vip);
            vipDialog.setMessage(msgStr);
            // Both callbacks are empty, so confirming or cancelling triggers nothing in this
            // adapter.
            vipDialog.setDialogListener(new VipDialog.VipDialogListener() {

                @Override
                public void onConfirm() {
                }

                @Override
                public void onCancel() {
                }
            });
            vipDialog.show();
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer: 5 beauties give 6 rows, with the week-rank block at 0,
        // cards at 1 to 4 and the footer at 5.
        return beauties == null ? 0 : beauties.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {

        int viewType;
        // The footer check comes first, so with an empty list the only row, position 0, is the
        // footer rather than the week-rank block.
        if (position == getItemCount() - 1) {
            // States 1 to 3 show the loading bar; 0 or any other value gives the one-pixel empty
            // row.
            if (loadState == 1 ||
                    loadState == 2 ||
                    loadState == 3) {
                // 最后一栏显示加载状态
                viewType = -2;
            } else {
                viewType = -1;
            }
        } else if (position == 0) {
            viewType = 1;
        } else {
            viewType = 0;
        }
        return viewType;
    }


    /**
     * 1 for a full-width row (row 0's week-rank block, the footer), 2 for a card.
     */
    public int getSpanSize(int position) {
        // Example: position 0 is type 1 and returns 1, a card row returns 2, and the footer
        // returns 1.
        return getItemViewType(position) == 0 ? 2 : 1;
    }

    public void refreshData() {
        // Callers use this after setBeauties, which does not notify on its own.
        notifyDataSetChanged();
    }

    // 设置美女列表数据
    public void setBeauties(List<BeautyItemBean> beauties) {
        // Marks the week ranks stale for the next WeekRankHolder bind; nothing is redrawn until
        // refreshData or another notify.
        dataChanged = true;
        // The list is kept by reference, and a null list makes getItemCount return 0.
        this.beauties = beauties;
    }

    public BeautyItemBean getBeauty(int position) {
        // Same indexing as onBindViewHolder: adapter position p maps to list index p.
        return beauties.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setLoadState(int loadState) {
        this.loadState = loadState;
        // Any pending reset is cancelled so an older timer cannot overwrite this state.
        handler.removeMessages(1);
        if (loadState == 2) {
            // Failure (2) stays three seconds and no-more (3) one second, then the handler sets
            // state 0 and redraws; this method notifies at once only for other states, so 2 and 3
            // appear once something rebinds the footer.
            handler.sendEmptyMessageDelayed(1, 3000);
        } else if (loadState == 3) {
            handler.sendEmptyMessageDelayed(1, 1000);
        } else {
            notifyDataSetChanged();
        }
    }

    public void refreshTopPart() {
        if (topPartHolder != null) {
            // Runs start and then stop on the top part view back to back.
            topPartHolder.startTopPart();
            topPartHolder.stopTopPart();
        }
    }

    /**
     * Receives the adapter position captured when the card was bound.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    class BeautyEmptyHolder extends RecyclerView.ViewHolder {
        public BeautyEmptyHolder(View itemView) {
            super(itemView);
        }
    }

    class BeautyTopPartHolder extends RecyclerView.ViewHolder {

        private RecommendationTopPartView topPart;

        public BeautyTopPartHolder(RecommendationTopPartView itemView) {
            super(itemView);
            topPart = itemView;
        }


        public void startTopPart() {
            topPart.start();
        }

        public void stopTopPart() {
            topPart.stop();
        }
    }

    class BeautyItemHolder extends RecyclerView.ViewHolder {

        private TextView statusView;
        private SelectableRoundedImageView avatarView;
        private TextView nicknameView;
        private TextView sayHelloView;
        private TextView signatureView;
        private View imageBottomView;
        private ImageView beautyStatusView;

        public BeautyItemHolder(View itemView) {
            super(itemView);
            statusView = (TextView) itemView.findViewById(R.id.tv_status);
            avatarView = (SelectableRoundedImageView) itemView.findViewById(R.id.beauty_item_icon);
            nicknameView = (TextView) itemView.findViewById(R.id.beauty_item_nickname);
            sayHelloView = (TextView) itemView.findViewById(R.id.beauty_item_say_hello);
            signatureView = (TextView) itemView.findViewById(R.id.signature_tv);
            imageBottomView = itemView.findViewById(R.id.image_bottom_v);
            beautyStatusView = (ImageView) itemView.findViewById(R.id.iv_beauty_status);

        }
    }


    class BeautyLoadingHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView textView;

        public BeautyLoadingHolder(View itemView) {
            super(itemView);
            itemView.setVisibility(View.VISIBLE);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
            textView = (TextView) itemView.findViewById(R.id.text);
        }

        public void refreshLoadState() {
            // State 0 leaves the footer views unchanged.
            switch (loadState) {
                case 1:
                    textView.setText(R.string.loading_more);
                    // States 1 and 2 make the icon visible again, because a recycled footer may
                    // have been hidden by state 3.
                    iconView.setVisibility(View.VISIBLE);
                    // loading_red is cast to AnimationDrawable on the next line, so it must be an
                    // animation drawable; the animation restarts on each bind in state 1.
                    iconView.setImageResource(R.drawable.loading_red);
                    ((AnimationDrawable) iconView.getDrawable()).start();
                    break;
                case 2:
                    textView.setText(R.string.loading_more_fail);
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setImageResource(R.drawable.loading_fail);
                    break;
                case 3:
                    textView.setText(R.string.loading_more_no);
                    iconView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    public class WeekRankHolder extends RecyclerView.ViewHolder {

        private View root;
        private PagerSlidingTabStrip tabs;
        private TextView moreButton;
        private ViewPager pager;

        /**
         * One pager adapter per holder; its rank views are created only when the pager asks for
         * pages.
         */
        private WeekRankPagerAdapter pagerAdapter = null;
        private ThisWeekRankView thisWeekRank;
        private LastWeekRankView lastWeekRank;

        public WeekRankHolder(final View itemView) {
            super(itemView);
            root = itemView;
            tabs = (PagerSlidingTabStrip) itemView.findViewById(R.id.recommend_tabs);
            moreButton = (TextView) itemView.findViewById(R.id.tv_more_activity);
            pager = (ViewPager) itemView.findViewById(R.id.recommend_pager);
            pagerAdapter = new WeekRankPagerAdapter();
            pager.setAdapter(pagerAdapter);
            // The tab strip takes its titles from the pager adapter's getPageTitle.
            tabs.setViewPager(pager);
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens FindActivity with the row's context.
                    FindActivity.start(itemView.getContext());
                }
            });
        }

        public void refreshRanks() {
            // Delegates to the pager adapter, which consumes the adapter-wide dataChanged flag.
            pagerAdapter.refreshIfChanged();
        }

        private class WeekRankPagerAdapter extends CustomBasePagerAdapter implements PagerSlidingTabStrip.PagerTitleProvider {

            @Override
            public int getCount() {
                // Two pages: this week's rank at 0 and last week's at 1.
                return 2;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each request builds a fresh rank view and stores it in the holder field, so
                // refreshIfChanged refreshes the most recently created view for each page;
                // positions other than 0 and 1 return null.
                View view = null;
                Context ctx = parent.getContext();
                switch (position) {
                    case 0:
                        thisWeekRank = new ThisWeekRankView(ctx);
                        view = thisWeekRank.createView(LayoutInflater.from(ctx), parent);
                        thisWeekRank.bindViews(view);
                        thisWeekRank.refresh();
                        break;
                    case 1:
                        lastWeekRank = new LastWeekRankView(ctx);
                        view = lastWeekRank.createView(LayoutInflater.from(ctx), parent);
                        lastWeekRank.bindViews(view);
                        lastWeekRank.refresh();
                        break;
                }
                return view;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                String title = "";
                switch (position) {
                    case 0:
                        title = root.getContext().getString(R.string.week_rank_this);
                        break;
                    case 1:
                        title = root.getContext().getString(R.string.week_rank_last);
                        break;
                }
                return title;
            }

            @Override
            public int getPageIconResId(int position) {
                return -1;
            }

            public void refreshIfChanged() {
                // The flag lives on the outer adapter and is cleared here, so only the first
                // week-rank bind after setBeauties refreshes and later binds skip until new data
                // is set.
                if (dataChanged) {
                    dataChanged = false;
                    // A page the pager has not created yet is skipped; getView calls refresh
                    // itself when it builds the page.
                    if (thisWeekRank != null) {
                        thisWeekRank.refresh();
                    }
                    if (lastWeekRank != null) {
                        lastWeekRank.refresh();
                    }
                }
            }
        }
    }
}
