/*
 * Drives the quick-match overlay: startMatching shows the panel, shuffles placeholder avatars and,
 * after 3 s, asks the server for a match. A match loads the partner's avatar, starts a countdown
 * from max_wait_seconds and checks the user's gold; below 40 a staged call card leads to a
 * recharge dialog, otherwise a VoIP call is requested and handed to onCallReady. All timers share
 * one main-thread Handler, and removeCallbacksAndMessages(null) cancels every one of them at once,
 * so steps that clear it re-post what must keep running.
 */
package com.zenvidor.hongyan.android.function.voip.quickmatch;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.common.bean.BeautyWearInfoBean;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.buy.PurchaseActivity;
import com.zenvidor.hongyan.android.function.common.CommonDialog;
import com.zenvidor.hongyan.android.function.plugin.request.BeautyInfoRequest;
import com.zenvidor.hongyan.android.function.plugin.bean.BeautyVoiceOrVideoInfoBean;
import com.zenvidor.hongyan.android.function.voip.VoipCallSource;
import com.zenvidor.hongyan.android.function.voip.VoipManager;
import com.zenvidor.hongyan.android.function.voip.request.VoipCallRequest;
import com.zenvidor.hongyan.android.function.voip.bean.VoipBean;
import com.zenvidor.hongyan.android.function.voip.invitecall.InviteCallRequest;
import com.zenvidor.hongyan.android.helper.VoipStateHelper;
import com.zenvidor.hongyan.android.utils.AvatarLoader;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.utils.http.ApiCallbackAdapter;
import com.zenvidor.hongyan.android.utils.http.ApiCallbacks;
import com.zenvidor.hongyan.android.utils.http.RequestError;
import com.zenvidor.hongyan.android.function.recommend.weekrank.ui.RankWearHeaderView;
import com.zenvidor.hongyan.android.view.widget.AutoVerticalScrollTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import io.agora.rtc.video.VideoCanvas;

import java.util.Random;

public class QuickMatchView {

    /**
     * Owner hooks: onCancel when the user leaves or the match request fails, onCallReady with a
     * filled VoipBean, and onMatchTimeout from the countdown's expiry branches.
     */
    public interface QuickMatchCallback {
        public void onCancel();
        public void onCallReady(VoipBean bean);
        public void onMatchTimeout();
    }

    /**
     * Receives the new face state on each face-button click, and false once when registered.
     */
    public interface FaceToggleListener {
        public void onFaceToggle(boolean faceless);
    }

    private View rootView;
    private Context context;
    private CircleImageView headerImage;
    private ImageView bgImage;
    private TextView titleView;
    private TextView timeView;
    private ImageView closeButton;
    private TextView faceButton;
    private AutoVerticalScrollTextView descView;
    private QuickMatchCallback callback;
    private QuickMatchBean matchBean;
    /**
     * Main-looper handler shared by every timer here, so all its runnables run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private String[] tips = new String[]{"视频通话前，先整理下发型~", "尊重女性，全平台绿色聊天", "每20秒匹配1个女生", "视频严禁违规行为，会封号哦~", "遇见喜欢的她，可加为好友"};
    private View fakeLayout;
    private TextView callStatusView;
    private TextView beautyNameView;
    private ImageView fakeBgView;
    private RankWearHeaderView beautyHeaderView;
    private ImageView myAvatarView;
    /**
     * Flipped after each face-button click; while true the large local preview is shown and
     * showBeautyCard loads the user's own avatar.
     */
    private boolean faceless = false;
    private FaceToggleListener faceListener;
    private FrameLayout largePreview;

    public void setCallback(QuickMatchCallback callback) {
        this.callback = callback;
    }

    public void setFaceListener(FaceToggleListener listener) {
        faceListener = listener;
        // Reports the starting state at once so the listener matches faceless == false; the
        // listener must not be null.
        faceListener.onFaceToggle(false);
    }

    /**
     * Countdown length used until a QuickMatchBean supplies max_wait_seconds.
     */
    private int defaultWaitSeconds = 20;
    private int waitSeconds = defaultWaitSeconds;

    public void hideMatch() {
        // Cancels the shuffle, countdown and tip rotation together, then refills waitSeconds so
        // the next countdown starts full.
        handler.removeCallbacksAndMessages(null);
        if (matchBean != null) {
            waitSeconds = matchBean.getMax_wait_seconds();
        }  else {
            waitSeconds = defaultWaitSeconds;
        }
        rootView.setVisibility(View.GONE);
    }

    /**
     * Order matters: the UI reset and shuffle run at once, while the match request waits 3 s on
     * the shared handler, so a hideMatch within those 3 s cancels it.
     */
    public void startMatching() {
        rootView.setVisibility(View.VISIBLE);
        resetMatchingUi();
        startAvatarAnimation();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reuses the last match_id when a match has arrived before, otherwise sends "0".
                requestMatch(matchBean != null ? matchBean.getMatch_id() : "0");
            }
        }, 3000);
    }

    public QuickMatchBean getMatchBean() {
        return matchBean;
    }

    private Runnable avatarRunnable;

    // Cycles through placeholder avatars while a match is being searched for
    private void startAvatarAnimation() {
        avatarRunnable = new Runnable() {
            @Override
            public void run() {
                Random random = new Random();
                // nextInt(20) returns 0 to 19, one per entry of avatarResIds; the bound must
                // change with the array length.
                int index = random.nextInt(20);
                headerImage.setImageResource(avatarResIds[index]);
                // Re-posts every 500 ms until the handler is cleared. A null match response leaves
                // it running; a failed request clears it.
                handler.postDelayed(this, 500);
            }
        };
        handler.post(avatarRunnable);
    }

    /**
     * Never reset, so rotation resumes where it left off; the modulo in startTipRotation keeps it
     * in range.
     */
    private int tipIndex = 0;

    /**
     * Field initializers, including the local video surface lookup, run before this body; tips
     * start rotating here even before startMatching.
     */
    public QuickMatchView(Context context, View root) {
        this.context = context;
        rootView = root;
        rootView.setClickable(true);
        headerImage = (CircleImageView) root.findViewById(R.id.civ_header_qm);
        bgImage = (ImageView) root.findViewById(R.id.iv_qm_bg);
        titleView = (TextView) root.findViewById(R.id.tv_match_title);
        timeView = (TextView) root.findViewById(R.id.tv_time);
        closeButton = (ImageView) root.findViewById(R.id.btn_close);
        faceButton = (TextView)root.findViewById(R.id.btn_face);
        faceButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        descView = (AutoVerticalScrollTextView) root.findViewById(R.id.tv_match_desc);
        fakeLayout = root.findViewById(R.id.layout_match_fake);
        largePreview = (FrameLayout) root.findViewById(R.id.voip_match_large_preview);
        initFakeViews();
        startTipRotation();
    }

    private void initFakeViews() {
        callStatusView = (TextView) fakeLayout.findViewById(R.id.tv_call_status);
        beautyNameView = (TextView) fakeLayout.findViewById(R.id.tv_beauty_name);
        fakeBgView = (ImageView) fakeLayout.findViewById(R.id.iv_quick_match_fake_bg);
        beautyHeaderView = (RankWearHeaderView)fakeLayout.findViewById(R.id.iv_beauty);
        myAvatarView = (ImageView)fakeLayout.findViewById(R.id.iv_my_avatar);
    }

    private int[] avatarResIds = {
            R.drawable.qm_avatar1,
            R.drawable.qm_avatar2,
            R.drawable.qm_avatar3,
            R.drawable.qm_avatar4,
            R.drawable.qm_avatar5,
            R.drawable.qm_avatar6,
            R.drawable.qm_avatar7,
            R.drawable.qm_avatar8,
            R.drawable.qm_avatar9,
            R.drawable.qm_avatar10,
            R.drawable.qm_avatar11,
            R.drawable.qm_avatar12,
            R.drawable.qm_avatar13,
            R.drawable.qm_avatar14,
            R.drawable.qm_avatar15,
            R.drawable.qm_avatar16,
            R.drawable.qm_avatar17,
            R.drawable.qm_avatar18,
            R.drawable.qm_avatar19,
            R.drawable.qm_avatar20
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_close:
                    showCloseDialog();
                    break;
                case R.id.btn_face:
                    if (faceListener != null) {
                        // The listener and preview get the new state before the flag flips: with
                        // faceless false a click sends true, shows the large preview, sets the
                        // title_btn_faceless label and leaves faceless true. Without a listener
                        // the click does nothing.
                        faceListener.onFaceToggle(!faceless);
                        toggleLargeVideo(!faceless);
                        if(!faceless) {
                            faceButton.setText(R.string.title_btn_faceless);
                        } else {
                            faceButton.setText(R.string.title_btn_face);
                        }
                        faceless = !faceless;
                    }
                    break;
            }
        }
    };

    /**
     * Captured once from VoipManager when this object is built; toggleLargeVideo moves this same
     * surface.
     */
    private SurfaceView localVideoView = VoipManager.getInstance().getLocalVideoView();

    private void toggleLargeVideo(boolean show) {
        if (show) {
            largePreview.setVisibility(View.VISIBLE);
            localVideoView.setVisibility(View.VISIBLE);
            // A View can have only one parent, so the surface is detached from its current
            // container before addView, which would throw otherwise.
            if (VoipManager.getInstance().getLocalVideoView().getParent() != null) {
                ((ViewGroup) VoipManager.getInstance().getLocalVideoView().getParent()).removeView(localVideoView);
            }
            largePreview.addView(localVideoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Rebinds the RTC engine's local video to the surface in its new container.
            VoipManager.getInstance().getRtcEngine().setupLocalVideo(new VideoCanvas(localVideoView));
        } else {
            largePreview.setVisibility(View.GONE);
            largePreview.removeAllViews();
            localVideoView.setVisibility(View.GONE);
        }
    }

    private void showCloseDialog() {
        final CommonDialog dialog = new CommonDialog(context);
        dialog.setPositiveButton(R.string.str_dialog_ok, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // With no callback set, confirming does nothing; otherwise the invite request goes
                // out before the owner is told to cancel.
                if (callback != null) {
                    sendInviteRequest();
                    callback.onCancel();
                }
            }
        });
        dialog.setNegativeButton(R.string.title_think_more, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
            }
        });
        dialog.setMessage(R.string.tips_close_quick_match);
        dialog.show();
    }

    /**
     * A null bean is ignored and the panel keeps shuffling; a real one replaces matchBean, which
     * later steps read for match_id, remain_count and the partner's details.
     */
    private void onMatched(QuickMatchBean bean) {
        if (bean != null) {
            matchBean = bean;
            // Refills the countdown from this match's limit before startCountdown reads it.
            waitSeconds = matchBean.getMax_wait_seconds();
            if (bean.getBeauty_header() != null) {
                AvatarLoader.load(bean.getBeauty_header(), headerImage);
                AvatarLoader.load(bean.getBeauty_header(), bgImage);
            } else {
                headerImage.setImageResource(R.drawable.default_header);
                bgImage.setImageResource(R.drawable.default_header);
            }

            titleView.setText(context.getString(R.string.title_voip_matched));
            // The gold check is asynchronous, so the countdown below starts before its answer
            // arrives. The 1 is passed on unchanged as the call's chat type.
            checkBeautyInfo(bean.getBeauty_uid(), 1, VoipCallSource.CallSourceType.QUICK_MATCH.getValue());
            startCountdown();
        }
    }

    /**
     * Set by checkBeautyInfo before it branches, so both the staged card and the VoIP call carry
     * it.
     */
    private BeautyWearInfoBean wearInfo;

    private void startCountdown() {
        // Clearing all handler tasks stops the avatar shuffle and any older countdown or tip
        // runnable; tip rotation is then started again so it survives the clear.
        handler.removeCallbacksAndMessages(null);
        startTipRotation();
        timeView.setVisibility(View.VISIBLE);
        // The first tick runs at once and decrements before drawing: with max_wait_seconds 20 the
        // timer shows 00:19 first, reaches 00:00 about 19 s later, and the next tick 1 s after
        // takes the expiry branch.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (waitSeconds == 0) {
                    // Refilled for the next round; not re-posting ends this runnable, and
                    // removeCallbacks drops any copy still queued.
                    waitSeconds = matchBean.getMax_wait_seconds();
                    handler.removeCallbacks(this);
                    // No matches left ends the session through the no-data dialog; with matches
                    // left it reports a timeout unless a call is already in progress, in which
                    // case the panel is only hidden.
                    if (matchBean.getRemain_count() == 0) {
                        callback.onMatchTimeout();
                        showNoDataDialog();
                    } else if (!VoipManager.getInstance().isInCall()) {
                        callback.onMatchTimeout();
                    } else {
                        hideMatch();
                    }
                } else {
                    waitSeconds --;
                    // Minutes then seconds with hours dropped: 125 s gives 02:05, and 3725 s gives
                    // 02:05 too.
                    timeView.setText(String.format("%02d:%02d", (waitSeconds % 3600) / 60, waitSeconds % 60));
                    handler.postDelayed(this, 1000);
                }
            }
        });
    }

    /**
     * The null callback means the invite result is not read here.
     */
    private void sendInviteRequest() {
        new InviteCallRequest(null).execute();
    }

    /**
     * Modal prompt shown when remain_count is 0; its button sends the invite request and finishes
     * the hosting activity, so context must be an Activity.
     */
    private void showNoDataDialog() {
        CommonDialog dialog = new CommonDialog(context);
        dialog.setMessage(R.string.tips_quick_match_nodata);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setPositiveButton(R.string.str_ikown, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                sendInviteRequest();
                ((Activity)context).finish();
            }
        });
        dialog.show();
    }

    /**
     * Shows tips[0] at once, then ticks after 1 s and every 5 s after that. The first tick uses
     * tipIndex 0, so tips[0] stays for that tick; later ticks move on and wrap, so tipIndex 5
     * shows tips[0] again. A second call without clearing the handler would run two rotations at
     * once.
     */
    private void startTipRotation() {
        descView.setText(tips[0]);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                descView.next();
                descView.setText(tips[tipIndex % tips.length]);
                tipIndex ++ ;
                handler.postDelayed(this, 5000);
            }
        }, 1000);
    }

    private void resetMatchingUi() {
        bgImage.setImageDrawable(null);
        headerImage.setImageDrawable(context.getResources().getDrawable(R.drawable.qm_avatar_beauty));
        titleView.setText(context.getString(R.string.title_voip_matching));
        timeView.setVisibility(View.GONE);
    }

    private QuickMatchRequest matchRequest;

    /**
     * Each call builds a new request, so isRunning is checked on that fresh object; the callback
     * casts the parsed Object to QuickMatchBean.
     */
    private void requestMatch(String matchId) {
        matchRequest = new QuickMatchRequest(matchId, new ApiCallbackAdapter(context) {
            @Override
            public void onResponse(Object data) {
                onMatched((QuickMatchBean) data);
            }

            @Override
            public void onFailure(RequestError error) {
                ToastUtils.show(error.getErrorMessage());
                // No match can come: the shuffle stops and quick match closes.
                hideMatch();
                callback.onCancel();
            }
        });
        if (!matchRequest.isRunning()) {
            matchRequest.execute();
        }
    }

    /**
     * Static, so one reference is shared by every QuickMatchView and the newest call request
     * replaces it.
     */
    private static VoipCallRequest callRequest;

    private void requestVoipCall(final String targetUid, final int chatType, final int sourceType) {
        // Carries the current match_id, so matchBean must already be set, as onMatched does before
        // this path starts.
        callRequest = new VoipCallRequest(targetUid, chatType, sourceType, null, matchBean.getMatch_id(), new ApiCallbacks.ResultCallback<VoipBean>() {
            @Override
            public void onSuccess(VoipBean data) {
                data.setTarget_uid(targetUid);
                data.setChat_type(chatType);
                data.setBeautyWearInfoBean(wearInfo);
                data.setQuick_match_remain_count(matchBean.getRemain_count());
                // Covers both missing login info and a login whose isOnline() is not 1.
                if (VoipManager.getInstance().getLoginInfo() == null || VoipManager.getInstance().getLoginInfo().isOnline() != 1) {
                    // Not online yet: reconnect and hand over the call after a short delay
                    if (VoipManager.getInstance().getLoginInfo() == null) {
                        VoipManager.getInstance().login();
                    } else {
                        VoipStateHelper.refresh(false);
                    }
                    // The hand-off waits a fixed 3 s; nothing here waits for the login or refresh
                    // to report back.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            callback.onCallReady(data);
                        }
                    }, 3000);
                } else {
                    if (callback != null) {
                        callback.onCallReady(data);
                    }
                }
            }

            @Override
            public void onError(RequestError error) {
                // Only a toast: the countdown keeps running, so its expiry branches still end the
                // round.
                ToastUtils.show(error.getErrorMessage());
            }
        });
        if (!callRequest.isRunning()) {
            callRequest.execute();
        }
    }

    private BeautyInfoRequest beautyInfoRequest;

    /**
     * Fetches the partner's info to read the user's gold: under 40, say 39, shows the staged call
     * card, while 40 or more requests the call.
     */
    private void checkBeautyInfo(final String uid, final int chatType, final int sourceType) {
        beautyInfoRequest = new BeautyInfoRequest(uid, new ApiCallbacks.ResultCallback<BeautyVoiceOrVideoInfoBean>() {
            @Override
            public void onSuccess(BeautyVoiceOrVideoInfoBean data) {
                wearInfo = data.getWear_gift_info();
                if (data.getUser_gold() < 40) {
                    showBeautyCard();
                } else {
                    requestVoipCall(uid, chatType, sourceType);
                }
            }

            @Override
            public void onError(RequestError error) {
                ToastUtils.show(error.getErrorMessage());
            }
        });
        if (!beautyInfoRequest.isRunning()) {
            beautyInfoRequest.execute();
        }
    }

    // Shows a fake call screen before asking the user to recharge
    private void showBeautyCard() {
        // Stops the countdown, tips and shuffle so no timeout fires while the staged card is up.
        handler.removeCallbacksAndMessages(null);
        // The user's own avatar appears only when faceless is true; otherwise its view is hidden.
        if (faceless) {
            AvatarLoader.load(AccountManager.getInstance().getAccountInfo().getHeader(), myAvatarView);
        } else {
            myAvatarView.setVisibility(View.GONE);
        }
        if (matchBean.getBeauty_header() != null) {
            beautyHeaderView.setHeaderUrl(matchBean.getBeauty_header());
            // Sizes are given in dp and converted to pixels: a 41 dp square header with a wear
            // offset of 34 by 20 dp.
            beautyHeaderView.setHeaderSize(DensityUtils.dpToPx(41), DensityUtils.dpToPx(41));
            beautyHeaderView.setWearOffset(DensityUtils.dpToPx(34), DensityUtils.dpToPx(20));
            beautyHeaderView.setWearInfo(wearInfo, false);
            AvatarLoader.load(matchBean.getBeauty_header(), fakeBgView);
        }
        beautyNameView.setText(matchBean.getBeauty_nickname());
        // The status text stays at 00:00; nothing here updates it.
        callStatusView.setText("00:00");
        fakeLayout.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showGoldNotEnoughDialog();
                // Clears again after the dialog so nothing posted in the meantime keeps running.
                handler.removeCallbacksAndMessages(null);
            }
        }, 1000);
    }

    /**
     * Cannot be dismissed by back or an outside touch; both buttons finish the hosting activity,
     * and the positive one also starts PurchaseActivity with arguments 1 and 0.
     */
    private void showGoldNotEnoughDialog() {
        CommonDialog dialog = new CommonDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(R.string.tips_gold_not_enough);
        dialog.setPositiveButton(R.string.title_go_to_charge, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)context).finish();
                PurchaseActivity.start(context, 1, 0);
            }
        });
        dialog.setNegativeButton(R.string.title_think_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)context).finish();
            }
        });
        dialog.setCancelable(false);
        // Skips showing when the activity is already finishing, since a dialog needs a live
        // activity window.
        if (!((Activity)context).isFinishing()) {
            dialog.show();
        }
    }

}
