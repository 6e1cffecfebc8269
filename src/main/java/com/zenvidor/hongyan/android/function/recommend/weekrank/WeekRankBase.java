/*
 * Drives one weekly gift-ranking panel. It inflates the layout and binds six avatars, three pair
 * rows and six income labels. On refresh it loads the star-beauty info, asks the subclass for its
 * week's activity and requests that week's gift ranking, which fills the first three ranks.
 * Callers must run createView and then bindViews on its result before refresh, because onSuccess
 * writes straight into the bound views. The requesting flag stops a second refresh while one load
 * is in flight, and each pair row opens the find screen when tapped.
 */
package com.zenvidor.hongyan.android.function.recommend.weekrank;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.find.FindActivity;
import com.zenvidor.hongyan.android.function.recommend.starbeauty.StarBeautyManager;
import com.zenvidor.hongyan.android.function.recommend.starbeauty.StarBeautyProgress;
import com.zenvidor.hongyan.android.function.recommend.starbeauty.request.StarBeautyGiftRequest;
import com.zenvidor.hongyan.android.function.recommend.starbeauty.bean.StarBeautyActListBean;
import com.zenvidor.hongyan.android.function.recommend.starbeauty.bean.StarBeautyInfoBean;
import com.zenvidor.hongyan.android.function.recommend.weekrank.ui.RankWearHeaderView;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.utils.http.ApiCallbacks;
import com.zenvidor.hongyan.android.utils.http.RequestError;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 周排行榜的 View 内容
 */
public abstract class WeekRankBase implements View.OnClickListener, ApiCallbacks.ResultCallback<List<StarBeautyActListBean>> {

    /**
     * Held weakly so a pending request does not keep the screen's context alive; callbacks skip UI
     * work once the context is gone.
     */
    private WeakReference<Context> contextRef;

    private StarBeautyGiftRequest request;
    /**
     * Set in loadWeekAct and cleared by onSuccess, onError, or loadGifts when nothing is sent;
     * while it is set, refresh does nothing.
     */
    private boolean requesting;

    /**
     * Avatars by rank, with a girl side and a user side for each rank; onSuccess fills them from
     * list indexes 0, 1 and 2.
     */
    private RankWearHeaderView topGirlHeader;
    private RankWearHeaderView topUserHeader;
    private RankWearHeaderView secondGirlHeader;
    private RankWearHeaderView secondUserHeader;
    private RankWearHeaderView thirdGirlHeader;
    private RankWearHeaderView thirdUserHeader;

    private LinearLayout topCp;
    private LinearLayout secondCp;
    private LinearLayout thirdCp;

    /**
     * Income labels in the same rank order as the avatars; girl labels use str_gift_receive and
     * user labels use str_gift_send.
     */
    private TextView topGirlIncome;
    private TextView topUserIncome;
    private TextView secondGirlIncome;
    private TextView secondUserIncome;
    private TextView thirdGirlIncome;
    private TextView thirdUserIncome;

    public WeekRankBase(Context context) {
        contextRef = new WeakReference<>(context);
    }

    /**
     * attachToRoot is false, so the returned root is not added to container here; this root is
     * what bindViews expects.
     */
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_week_rank, container, false);
    }

    public void bindViews(View root) {
        // 头像
        topGirlHeader = (RankWearHeaderView) root.findViewById(R.id.iv_top_girl);
        topUserHeader = (RankWearHeaderView) root.findViewById(R.id.iv_top_user);
        secondGirlHeader = (RankWearHeaderView) root.findViewById(R.id.iv_sec_girl);
        secondUserHeader = (RankWearHeaderView) root.findViewById(R.id.iv_sec_user);
        thirdGirlHeader = (RankWearHeaderView) root.findViewById(R.id.iv_third_girl);
        thirdUserHeader = (RankWearHeaderView) root.findViewById(R.id.iv_third_user);

        // CP
        topCp = (LinearLayout) root.findViewById(R.id.ll_top_cp);
        secondCp = (LinearLayout) root.findViewById(R.id.ll_sec_cp);
        thirdCp = (LinearLayout) root.findViewById(R.id.ll_third_cp);

        // 收益
        topGirlIncome = (TextView) root.findViewById(R.id.tv_top_girl_income);
        topUserIncome = (TextView) root.findViewById(R.id.tv_top_user_income);
        secondGirlIncome = (TextView) root.findViewById(R.id.tv_sec_girl_income);
        secondUserIncome = (TextView) root.findViewById(R.id.tv_sec_user_income);
        thirdGirlIncome = (TextView) root.findViewById(R.id.tv_third_girl_income);
        thirdUserIncome = (TextView) root.findViewById(R.id.tv_third_user_income);

        // The three pair rows share this listener, and onClick tells them apart by view id.
        topCp.setOnClickListener(this);
        secondCp.setOnClickListener(this);
        thirdCp.setOnClickListener(this);
    }

    /**
     * 获取周活动信息
     */
    private void loadWeekAct() {
        // Drops the call while a load is running, so repeated refreshes do not stack requests.
        if (requesting) {
            return;
        }
        requesting = true;


        // 获取周排行榜礼物信息
        StarBeautyManager.getInstance().loadInfo(new StarBeautyManager.StarBeautyCallback() {
            @Override
            public void onReady() {
                // getWeekAct is read only here, once the manager reports ready, so the subclass
                // getter runs against loaded info.
                loadGifts(getWeekAct());
            }
        });
    }

    /**
     * Subclasses return the last-week or this-week activity; a null return means nothing is
     * loaded, and loadGifts then resets requesting.
     */
    public abstract StarBeautyInfoBean.WeekAct getWeekAct();

    /**
     * 获取周排行榜礼物榜单
     *
     * @param act 上周/本周活动信息
     */
    protected void loadGifts(StarBeautyInfoBean.WeekAct act) {
        if (act != null) {
            // Only the first entry of the activity's gift id array is queried; this object
            // receives the result through onSuccess or onError.
            request = new StarBeautyGiftRequest(
                    act.getActivity_id(),
                    act.getGift_ids()[0],
                    act.getIf_this_week(),
                    this
            );
        } else {
            // No week to show: the previous request is not sent again.
            request = null;
            requesting = false;
        }
        // Progress start is reported only when a request actually executes, which pairs with the
        // onRequestFinished call in onSuccess or onError.
        if (request != null && !request.isRunning()) {
            request.execute();
            StarBeautyProgress.getInstance().onRequestStart();
        } else {
            requesting = false;
        }
    }


    @Override
    public void onSuccess(List<StarBeautyActListBean> list) {
        // Progress and the requesting flag are reset before the context check, so a load that
        // finishes after the screen is gone still unblocks the next refresh.
        StarBeautyProgress.getInstance().onRequestFinished(true);
        requesting = false;

        if (contextRef.get() == null) {
            return;
        }

        if (null == list) {
            return;
        }

        // The index picks the rank slot: 0, 1 and 2 fill top, second and third. The default branch
        // returns at index 3, so extra entries are ignored, and a shorter list leaves the later
        // slots as they were.
        for (int i = 0; i < list.size(); i++) {
            StarBeautyActListBean listBean = list.get(i);
            // Sums become text by concatenation, so a gift_sum of 520 gives "520". That text is
            // formatted into the resource string and parsed as HTML, which lets the resource carry
            // styling.
            String girlIncome = "" + listBean.getBeauty_info().getGift_sum();
            String userIncome = "" + listBean.getUser_info().getGift_sum();
            switch (i) {
                case 0:
                    // isReceive is false, so the crown badge uses img1. setHeaderOffset takes 1 on
                    // the girl side and 0 on the user side, and its second argument is the rank
                    // index.
                    topGirlHeader.setWearInfo(listBean.getBeauty_info().getWear_gift_info(), false);
                    topGirlHeader.setHeaderOffset(1, 0);
                    topGirlHeader.setHeaderUrl(listBean.getBeauty_info().getHeader());
                    topUserHeader.setHeaderOffset(0, 0);
                    topUserHeader.setHeaderUrl(listBean.getUser_info().getHeader());
                    topGirlIncome.setText(Html.fromHtml(String.format(contextRef.get().getString(R.string.str_gift_receive), girlIncome)));
                    topUserIncome.setText(Html.fromHtml(String.format(contextRef.get().getString(R.string.str_gift_send), userIncome)));
                    break;
                case 1:
                    secondGirlHeader.setWearInfo(listBean.getBeauty_info().getWear_gift_info(), false);
                    secondGirlHeader.setHeaderOffset(1, 1);
                    secondGirlHeader.setHeaderUrl(listBean.getBeauty_info().getHeader());
                    secondUserHeader.setHeaderOffset(0, 1);
                    secondUserHeader.setHeaderUrl(listBean.getUser_info().getHeader());
                    secondGirlIncome.setText(Html.fromHtml(String.format(contextRef.get().getString(R.string.str_gift_receive), girlIncome)));
                    secondUserIncome.setText(Html.fromHtml(String.format(contextRef.get().getString(R.string.str_gift_send), userIncome)));
                    break;
                case 2:
                    thirdGirlHeader.setWearInfo(listBean.getBeauty_info().getWear_gift_info(), false);
                    thirdGirlHeader.setHeaderOffset(1, 2);
                    thirdGirlHeader.setHeaderUrl(listBean.getBeauty_info().getHeader());
                    thirdUserHeader.setHeaderOffset(0, 2);
                    thirdUserHeader.setHeaderUrl(listBean.getUser_info().getHeader());
                    thirdGirlIncome.setText(Html.fromHtml(String.format(contextRef.get().getString(R.string.str_gift_receive), girlIncome)));
                    thirdUserIncome.setText(Html.fromHtml(String.format(contextRef.get().getString(R.string.str_gift_send), userIncome)));
                    break;
                default:
                    return;
            }
        }
    }

    @Override
    public void onError(RequestError error) {
        // Reports a failed finish before the context check; the toast with the error text appears
        // only while the context is still held.
        StarBeautyProgress.getInstance().onRequestFinished(false);
        requesting = false;
        if (contextRef.get() == null) {
            return;
        }

        ToastUtils.show(error.toString());
    }

    @Override
    public void onClick(View v) {
        // Any of the three rows opens the same find screen; clicks with any other id are ignored.
        switch (v.getId()) {
            case R.id.ll_top_cp:
            case R.id.ll_sec_cp:
            case R.id.ll_third_cp:
                if (contextRef.get() != null) {
                    FindActivity.start(contextRef.get());
                }
                break;
        }
    }

    /**
     * Public entry point for loading; while a load is running, loadWeekAct drops repeated calls.
     */
    public void refresh() {
        loadWeekAct();
    }
}
