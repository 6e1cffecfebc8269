/*
 * Drives the PK contest panel of a voice chat room. It fills a lazily inflated view from a PK data
 * bean, which comes either from room details or from a request fired by a start message. From the
 * server timestamps in that bean it chains a pre-start digit countdown, a match clock and a
 * burst-phase pulse animation. Heartbeat and voice-engine listeners keep scores, member counts and
 * contestant online state current. Join clicks send team choices, and an end message shows the MVP
 * or tie result, which is cleared after five seconds. The timers and the main-thread handler are
 * static, so they are shared by every instance.
 */
package com.zenvidor.hongyan.android.function.voicechat.controller;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.preference.PreferenceStore;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.account.bean.AccountInfo;
import com.zenvidor.hongyan.android.function.voicechat.ChatRoomDetailFragment;
import com.zenvidor.hongyan.android.function.voicechat.RoomDetailListener;
import com.zenvidor.hongyan.android.function.voicechat.VoiceChatManager;
import com.zenvidor.hongyan.android.function.voicechat.bean.ChatRoomDetailBean;
import com.zenvidor.hongyan.android.function.voicechat.bean.PKActBean;
import com.zenvidor.hongyan.android.function.voicechat.bean.PKActivityWinnerBean;
import com.zenvidor.hongyan.android.function.voicechat.bean.PKUserBean;
import com.zenvidor.hongyan.android.function.voicechat.bean.RoomHeartBeatBean;
import com.zenvidor.hongyan.android.function.voicechat.request.PkActRequest;
import com.zenvidor.hongyan.android.function.voicechat.request.PkJoinRequest;
import com.zenvidor.hongyan.android.function.voicechat.message.PKActivityEndMessage;
import com.zenvidor.hongyan.android.function.voicechat.message.PKActivityStartMessage;
import com.zenvidor.hongyan.android.function.voip.VoipManager;
import com.zenvidor.hongyan.android.utils.AvatarLoader;
import com.zenvidor.hongyan.android.utils.TimeFormatter;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.utils.http.ApiCallbacks;
import com.zenvidor.hongyan.android.utils.http.RequestError;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.imlib.model.MessageContent;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Registered as a RoomDetailListener so that room details can restore a PK already in progress.
 * The view fields stay null until initViews runs, and every entry point that touches them calls
 * initViews first when pkView is null.
 */
public class PkActivityController implements RoomDetailListener {
    private ViewStub tipsViewStub;
    private ViewStub pkViewStub;

    private Context context;
    private ChatRoomDetailFragment fragment;
    private View view;

    /**
     * The last PK bean shown. Click handling and online-state updates do nothing while it is null,
     * and playVoiceAnim also needs it.
     */
    private PKActBean pkInfo;

    private View pkView;
    private CircleImageView avatarBlue;
    private CircleImageView avatarRed;
    private TextView nicknameRed;
    private TextView nicknameBlue;
    private LinearLayout joinBlueButton;
    private LinearLayout joinRedButton;
    private TextView topboardBlue;
    private TextView topboardRed;
    private TextView userNumBlue;
    private TextView userNumRed;
    private TextView pkThemeText;
    private TextView pkTimeText;
    private ImageView startTimeIcon;
    private ImageView burstLabel;
    private ImageView pkResultingIcon;
    private View tipsView;
    private ImageView selectedTipsIcon;
    private ImageView mvpBeautyIcon;
    private ImageView mvpBoyIcon;
    private TextView supportBlueButton;
    private TextView supportRedButton;
    private TextView noSideButton;
    private View pkResultLayout;
    private LinearLayout tieContent;
    private LinearLayout winnerContent;
    private TextView nicknameBoy;
    private TextView nicknameBeauty;
    private CircleImageView winnerBeautyAvatar;
    private CircleImageView winnerBoyAvatar;
    private TextView joinStatusRed;
    private TextView joinStatusBlue;
    private RelativeLayout mvpBeautyLayout;
    private RelativeLayout mvpBoyLayout;

    private PkActRequest pkActRequest;
    private PkJoinRequest joinRequest;
    /**
     * True once the current user is a contestant or has picked a side. While it is true,
     * requestJoin sends nothing and the side-choice tips stay hidden. onPkEnd resets it.
     */
    private boolean joined;
    private ImageView voiceAnimRed;
    private ImageView voiceAnimBlue;
    private AnimationDrawable animBlueDrawable;
    private AnimationDrawable animRedDrawable;

    /* 倒计时 */
    private static BurstCountdownTimer burstTimer;
    /**
     * These timers are static, so a new PK in any controller instance cancels the previous
     * instance's timer before starting its own. Each timer reaches the live controller through the
     * fragment rather than holding the views.
     */
    private static AnimationCountdownTimer animationTimer;
    private static PkCountdownTimer countdownTimer;
    private static CountdownTextUpdater countdownTextUpdater;

    /**
     * Seconds from the server time to pk_end_time. It becomes the length of the match clock.
     */
    private int remainingSeconds;
    /**
     * Seconds until pk_start_time when the PK has not begun. It stays 9 until showPk sets it.
     */
    private int countdownSeconds = 9;
    /**
     * Bound to the application's main looper, so the runnables posted from voice-engine callbacks
     * update views on the UI thread. onPkEnd clears every pending message on it.
     */
    private static Handler mainHandler = new Handler(sfApplication.getInstance().getMainLooper());
    private PreferenceStore preferences;
    private int roomId;
    /**
     * The ten digit drawables, where index n is the image for n seconds left before the PK starts.
     */
    private int[] timeLeftIcons = new int[]{
            R.drawable.icon_pk_start_time_left0, R.drawable.icon_pk_start_time_left1, R.drawable.icon_pk_start_time_left2,
            R.drawable.icon_pk_start_time_left3, R.drawable.icon_pk_start_time_left4, R.drawable.icon_pk_start_time_left5,
            R.drawable.icon_pk_start_time_left6, R.drawable.icon_pk_start_time_left7, R.drawable.icon_pk_start_time_left8,
            R.drawable.icon_pk_start_time_left9,};
    /**
     * Read once when the controller is built. onPkStart compares its uid, a String, against the
     * contestant ids.
     */
    AccountInfo userInfo = AccountManager.getInstance().getAccountInfo();

    /**
     * Only stores references and opens the "preference_settings" store. No views are looked up
     * until initViews.
     */
    public PkActivityController(ChatRoomDetailFragment fragment, View root, int roomId) {
        this.context = fragment.getContext();
        this.fragment = fragment;
        this.view = root;
        this.roomId = roomId;
        preferences = PreferenceStore.getInstance(sfApplication.getInstance(),
                "preference_settings", Context.MODE_PRIVATE);
    }

    /**
     * Inflates the PK stub, caches every child view and then binds the listeners. A ViewStub can
     * be inflated only once, which is why callers guard on pkView being null.
     */
    private void initViews() {
        tipsViewStub = (ViewStub) view.findViewById(R.id.ly_takeside_tips);
        pkViewStub = (ViewStub) view.findViewById(R.id.ly_pk_act);

        // The side-choice tips stub is only looked up here. It is inflated later, by
        // showTipsIfNeeded.
        pkView = pkViewStub.inflate();

        avatarBlue = (CircleImageView) pkView.findViewById(R.id.civ_user_blue_avatar);

        avatarRed = (CircleImageView) pkView.findViewById(R.id.civ_user_red_avatar);

        joinBlueButton = (LinearLayout) pkView.findViewById(R.id.btn_join_blue);

        joinRedButton = (LinearLayout) pkView.findViewById(R.id.btn_join_red);

        userNumBlue = (TextView) pkView.findViewById(R.id.tv_user_num_blue);

        userNumRed = (TextView) pkView.findViewById(R.id.tv_user_num_red);

        nicknameBlue = (TextView) pkView.findViewById(R.id.tv_nickname_blue);

        nicknameRed = (TextView) pkView.findViewById(R.id.tv_nickname_red);

        pkThemeText = (TextView) pkView.findViewById(R.id.tv_pk_theme);

        topboardBlue = (TextView) pkView.findViewById(R.id.tv_topboard_blue);

        topboardRed = (TextView) pkView.findViewById(R.id.tv_topboard_red);

        pkTimeText = (TextView) pkView.findViewById(R.id.tv_pk_time);

        startTimeIcon = (ImageView) pkView.findViewById(R.id.iv_pk_start_time_left);

        burstLabel = (ImageView) pkView.findViewById(R.id.iv_pk_burst_label);

        pkResultingIcon = (ImageView) pkView.findViewById(R.id.iv_pk_resulting);

        pkResultLayout = pkView.findViewById(R.id.ly_room_pk_result);
        tieContent = (LinearLayout) pkView.findViewById(R.id.ll_pk_tie_content);
        winnerContent = (LinearLayout) pkView.findViewById(R.id.ll_winner_content);
        nicknameBeauty = (TextView) pkView.findViewById(R.id.tv_nickname_beauty);
        nicknameBoy = (TextView) pkView.findViewById(R.id.tv_nickname_boy);
        winnerBeautyAvatar = (CircleImageView) pkView.findViewById(R.id.civ_winner_beauty);
        winnerBoyAvatar = (CircleImageView) pkView.findViewById(R.id.civ_winner_boy);
        mvpBeautyIcon = (ImageView) pkView.findViewById(R.id.iv_mvp_beauty);
        mvpBoyIcon = (ImageView) pkView.findViewById(R.id.iv_mvp_boy);
        joinStatusRed = (TextView) pkView.findViewById(R.id.tv_user_join_status_red);
        joinStatusBlue = (TextView) pkView.findViewById(R.id.tv_user_join_status_blue);
        mvpBeautyLayout = (RelativeLayout) pkView.findViewById(R.id.rl_mvp_beauty);
        mvpBoyLayout = (RelativeLayout) pkView.findViewById(R.id.rl_mvp_boy);
        voiceAnimRed = (ImageView) pkView.findViewById(R.id.avatar_voice_anim_red);
        voiceAnimBlue = (ImageView) pkView.findViewById(R.id.avatar_voice_anim_blue);
        bindListeners();
    }

    /**
     * Both join buttons share clickListener. The heartbeat listener replaces any one set before,
     * so scores only reach this controller.
     */
    private void bindListeners() {
        joinBlueButton.setOnClickListener(clickListener);
        joinRedButton.setOnClickListener(clickListener);

        HeartBeatManager.getInstance().setHeartBeatListener(new HeartBeatManager.HeartBeatListener() {
            @Override
            public void onHeartBeat(RoomHeartBeatBean beat) {
                updateScores(beat);
            }
        });
    }

    /**
     * Team num 1 is blue and num 2 is red. Any other num is ignored. Nothing happens before the
     * views exist, because topboardBlue is still null then.
     */
    private void updateScores(RoomHeartBeatBean beat) {
        if (beat.getTeams() != null && topboardBlue != null) {
            for (int i = 0; i < beat.getTeams().size(); i++) {
                PKActBean.Team team = beat.getTeams().get(i);
                if (team.getNum() == 1) {
                    topboardBlue.setText(team.getScore() + "");
                    userNumBlue.setText(team.getUsers() + "");
                } else if (team.getNum() == 2) {
                    topboardRed.setText(team.getScore() + "");
                    userNumRed.setText(team.getUsers() + "");
                }
            }
        }
    }

    /**
     * @param uid
     * @param state true:在线 false:离线
     */
    private void updateOnlineState(int uid, boolean state) {
        // Matches uid against each contestant's team. An offline contestant's avatar drops to half
        // alpha and that side's offline tip is shown (tips0 for blue, tips1 for red); coming
        // online undoes both.
        if (state) {
            if (pkInfo != null) {
                for (int i = 0; i < pkInfo.getTeams().size(); i++) {
                    PKActBean.Team team = pkInfo.getTeams().get(i);
                    if (team.getNum() == 1 && team.getUid() == uid) {
                        avatarBlue.setAlpha(1f);
                        pkView.findViewById(R.id.tv_offline_tips0).setVisibility(View.GONE);
                    } else if (team.getNum() == 2 && team.getUid() == uid) {
                        avatarRed.setAlpha(1f);
                        pkView.findViewById(R.id.tv_offline_tips1).setVisibility(View.GONE);
                    }
                }
            }
        } else {
            if (pkInfo != null) {
                for (int i = 0; i < pkInfo.getTeams().size(); i++) {
                    PKActBean.Team team = pkInfo.getTeams().get(i);
                    if (team.getNum() == 1 && team.getUid() == uid) {
                        avatarBlue.setAlpha(0.5f);
                        pkView.findViewById(R.id.tv_offline_tips0).setVisibility(View.VISIBLE);
                    } else if (team.getNum() == 2 && team.getUid() == uid) {
                        avatarRed.setAlpha(0.5f);
                        pkView.findViewById(R.id.tv_offline_tips1).setVisibility(View.VISIBLE);
                    }
                }
            }
        }

    }

    /**
     * Runs when a PK start message arrives. It shows the panel, hides any leftover result and then
     * fetches fresh PK data, which is drawn in showPk.
     */
    public void onPkStart(MessageContent pkStartMessage) {
        PKActivityStartMessage startMessage = (PKActivityStartMessage) pkStartMessage;
        // Numeric ids are turned into strings to match the account uid. A contestant counts as
        // joined, so the join paths stay inert for them.
        if (userInfo.getUid().equals(String.valueOf(startMessage.getBlueID()))
                || userInfo.getUid().equals(String.valueOf(startMessage.getRedID()))) {
            joined = true;
        }

        if (pkView == null) {
            initViews();
        }
        if (pkView.getVisibility() == View.GONE) {
            pkView.setVisibility(View.VISIBLE);
        }

        // A result layout still showing from an earlier PK would otherwise cover the new one.
        if (pkResultLayout.getVisibility() == View.VISIBLE) {
            pkResultLayout.setVisibility(View.GONE);
        }
        requestPkInfo(roomId);
    }

    /**
     * Builds a new request on each call. On success the data goes to showPk; on error the PK is
     * marked inactive in VoiceChatManager.
     */
    public void requestPkInfo(int roomId) {
        pkActRequest = new PkActRequest(roomId,
                new ApiCallbacks.ResultCallback<PKActBean>() {

                    @Override
                    public void onSuccess(PKActBean data) {
                        showPk(data);
                    }

                    @Override
                    public void onError(RequestError error) {
                        VoiceChatManager.getInstance().setPkActive(false);
                    }

                }
        );
        if (!pkActRequest.isRunning()) {
            pkActRequest.execute();
        }
    }

    /**
     * An empty pk_id means the room has no PK, so it is marked inactive and nothing is drawn.
     * Otherwise the room fields are repacked into a PKActBean, along with the user's team.
     */
    public void loadPkFromRoom(ChatRoomDetailBean room) {
        if (TextUtils.isEmpty(room.getPk_id())) {
            VoiceChatManager.getInstance().setPkActive(false);
            return;
        }
        PKActBean data = new PKActBean(room.getServer_time(), room.getPk_id(), room.getPk_theme(),
                room.getPk_start_time(), room.getPk_end_time(), room.getPk_burst_start_time(),
                room.getPk_burst_end_time(), room.getTeams());
        data.setUser_pk_team(room.getUser_pk_team());
        showPk(data);
    }

    /**
     * 显示声音动画
     *
     * @param uid 哪个用户的声音
     */
    public void playVoiceAnim(int uid) {
        // Only works during an active PK once data has arrived. Any voice from a uid also counts
        // as proof that the user is online.
        if (VoiceChatManager.getInstance().isPkActive() && pkInfo != null) {
            updateOnlineState(uid, true);
            for (int i = 0; i < pkInfo.getTeams().size(); i++) {
                PKActBean.Team ownTeam = pkInfo.getTeams().get(i);
                if (ownTeam.getUid() == uid) {
                    if (ownTeam.getNum() == 1) {//蓝队
                        // The frame animation is the view's background drawable, cached on first
                        // use.
                        if (animBlueDrawable == null) {
                            animBlueDrawable = (AnimationDrawable) voiceAnimBlue.getBackground();
                        }
                        // Stopping first and then starting makes a running animation replay from
                        // its first frame. Posting to the view runs it on that view's UI thread.
                        voiceAnimBlue.post(new Runnable() {
                            @Override
                            public void run() {
                                if (animBlueDrawable.isRunning()) {
                                    animBlueDrawable.stop();
                                }
                                animBlueDrawable.start();
                            }
                        });
                    } else {//红队
                        if (animRedDrawable == null) {
                            animRedDrawable = (AnimationDrawable) voiceAnimRed.getBackground();
                        }
                        voiceAnimRed.post(new Runnable() {
                            @Override
                            public void run() {
                                if (animRedDrawable.isRunning()) {
                                    animRedDrawable.stop();
                                }
                                animRedDrawable.start();
                            }
                        });
                    }

                }

            }

        }
    }

    /**
     * Fills both sides and picks the timer path from the server clock. A PK under way starts the
     * match clock and burst handling now, and a future one starts the digit countdown. If the
     * server time is at or past pk_end_time, no timer starts.
     */
    private void showPk(PKActBean data) {
        // Registers the voice listener and marks the PK active before anything is drawn.
        VoipManager.getInstance().setVoipListener(voipListener);
        VoiceChatManager.getInstance().setPkActive(true);
        if (pkView == null) {
            initViews();
        }

        if (fragment != null) {
            fragment.getRoomController().setPkMode(true, false);
        }

        pkInfo = data;

        for (int i = 0; i < data.getTeams().size(); i++) {
            PKActBean.Team team = data.getTeams().get(i);
            // A contestant gets client role 1 on the RTC engine. Both join buttons are also
            // disabled, since they cannot pick a side.
            if (AccountManager.getInstance().getAccountInfo().getUid().equals(String.valueOf(team.getUid()))) { //自己是红蓝双方用户 直接设置为超级用户
                VoipManager.getInstance().getRtcEngine().setClientRole(1);
                joined = true;
                joinRedButton.setEnabled(false);
                joinBlueButton.setEnabled(false);
            }
            if (team.getNum() == 1) { //1 蓝队  2 红队
                AvatarLoader.load(team.getAvatar(), avatarBlue);
                topboardBlue.setText(team.getScore() + "");
                userNumBlue.setText(team.getUsers() + "");
                nicknameBlue.setText(team.getNickname());
            } else {
                AvatarLoader.load(team.getAvatar(), avatarRed);
                topboardRed.setText(team.getScore() + "");
                userNumRed.setText(team.getUsers() + "");
                nicknameRed.setText(team.getNickname());
            }

        }
        // Passing num 0 only updates the join labels from the user's current team; the member
        // counts just set stay as they are.
        onJoinCountChanged(data.getUser_pk_team(), 0);
        pkThemeText.setText(context.getString(R.string.title_pk_theme, data.getPk_theme()));

        // prepareTime is the device clock minus the server clock in ms. server_time is in ms,
        // while the pk_* fields are in seconds.
        long prepareTime = System.currentTimeMillis() - data.getServer_time();
        int serverTimeSecs = (int) (data.getServer_time() / 1000);
        remainingSeconds = data.getPk_end_time() - serverTimeSecs;

        // Adding prepareTime cancels currentTimeMillis, so this is burst_start*1000 minus
        // server_time: the ms until the burst on the server clock. For example, server_time
        // 1000000 and burst start 1100 give 100000 ms. It is negative once the burst has begun.
        long breakTimeStart = (data.getPk_burst_start_time() * 1000L - System.currentTimeMillis()) + prepareTime;
        long burstDelay = breakTimeStart > 0 ? breakTimeStart : 0;
        // Burst length still left after the wait. With burst end 1160 and the numbers above,
        // 1160000 - 1000000 - 100000 gives 60000 ms. If the burst is already running, burstDelay
        // is 0 and this is the time left until it ends.
        long breakTimeRollback = data.getPk_burst_end_time() * 1000L - System.currentTimeMillis() + prepareTime - burstDelay;
        // These two offsets are measured from the PK start, not from now. They are used when the
        // PK has not begun, because the PK timer calls startPkCountdown at start time. With
        // pk_start 990 they give 110000 ms to the burst and a 60000 ms burst.
        long countdownDelay = (data.getPk_burst_start_time() - data.getPk_start_time()) * 1000L;
        long countdownAnimDelay = (data.getPk_burst_end_time() - data.getPk_burst_start_time()) * 1000L;
        // The PK is running when start ≤ server time < end. A start still ahead of the server time
        // takes the countdown path.
        if (data.getPk_start_time() <= serverTimeSecs && data.getPk_end_time() > serverTimeSecs) {
            startPkCountdown(remainingSeconds, breakTimeStart, breakTimeRollback);
        } else if (serverTimeSecs < data.getPk_start_time()) {
            countdownSeconds = data.getPk_start_time() - serverTimeSecs;
            // Cancelling the shared timer stops a second countdown from running alongside it.
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
            long countDown = ((long) countdownSeconds) * 1000;
            countdownTimer = new PkCountdownTimer(countDown, data.getPk_end_time() - data.getPk_start_time(), countdownDelay, countdownAnimDelay, fragment);
            countdownTimer.start();
        }
    }

    /**
     * secs is the whole seconds left, from the PK timer's tick, and it indexes timeLeftIcons
     * directly. The icon is made visible on first use.
     */
    private void updateTimeIcon(int secs) {
        if (countdownSeconds >= 0 && countdownSeconds <= 9) {
            if (startTimeIcon.getVisibility() != View.VISIBLE) {
                startTimeIcon.setVisibility(View.VISIBLE);
            }
            startTimeIcon.setImageResource(timeLeftIcons[secs]);
        }

    }

    /**
     * Called when the pre-start countdown finishes, just before the match clock starts.
     */
    private void hideTimeIcon() {
        if (startTimeIcon.getVisibility() != View.GONE) {
            startTimeIcon.setVisibility(View.GONE);
        }
    }

    /**
     * duration is in seconds; breakTimeStart and breakTimeRollback are in ms. A positive
     * breakTimeStart waits that long and then pulses for breakTimeRollback. Zero or less pulses
     * now, or hides the label if breakTimeRollback is also ≤ 0.
     */
    private void startPkCountdown(int duration, long breakTimeStart, long breakTimeRollback) {
        showTipsIfNeeded();
        // Only one updater may tick the time text; an earlier one is dropped.
        if (countdownTextUpdater != null) {
            mainHandler.removeCallbacks(countdownTextUpdater);
        }
        // The updater decrements before it draws. With a duration of 3 the text shows 2, 1 and 0
        // s, and the next run stops it.
        countdownTextUpdater = new CountdownTextUpdater(pkTimeText, duration);
        mainHandler.post(countdownTextUpdater);
        // When the clock runs out, the "resulting" icon appears while the end message is awaited.
        // onPkEnd hides it.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pkResultingIcon.setVisibility(View.VISIBLE);
            }
        }, duration * 1000);
        // Only one burst wait may be pending; a leftover one is cancelled.
        if (burstTimer != null) {
            burstTimer.cancel();
        }
        if (breakTimeStart > 0) {
            burstTimer = new BurstCountdownTimer(breakTimeRollback, breakTimeStart, fragment);
            burstTimer.start();
        } else {
            startBurstAnimation(breakTimeRollback);
        }
    }

    /**
     * Pulses the label 1 → 0.8 → 1 every 500 ms with infinite repeats. Only
     * AnimationCountdownTimer.onFinish ends it, after timeout ms. A timeout of 0 or less means the
     * burst is over, so the label is hidden.
     */
    private void startBurstAnimation(long timeout) {
        // Cancelling a CountDownTimer skips its onFinish, so the old animator set, held weakly,
        // has to be cancelled here.
        if (animationTimer != null) {
            animationTimer.cancel();
            // The cancelled timer never finishes, so its pulse is stopped here.
            if (animationTimer.animatorSetWeakReference.get() != null) {
                animationTimer.animatorSetWeakReference.get().cancel();
            }
        }
        if (timeout > 0) {
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator scalex = ObjectAnimator.ofFloat(burstLabel, "scaleX", 1, 0.8f, 1);
            ObjectAnimator scaley = ObjectAnimator.ofFloat(burstLabel, "scaleY", 1, 0.8f, 1);
            scalex.setRepeatCount(ValueAnimator.INFINITE);
            scaley.setRepeatCount(ValueAnimator.INFINITE);
            scalex.setDuration(500);
            scaley.setDuration(500);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.play(scalex).with(scaley);
            animatorSet.start();
            animationTimer = new AnimationCountdownTimer(animatorSet, timeout, fragment);
            burstLabel.setVisibility(View.VISIBLE);
            animationTimer.start();
        } else {
            hideBurstLabel();
        }
    }

    /**
     * Also reached from AnimationCountdownTimer through the fragment when the burst ends.
     */
    private void hideBurstLabel() {
        burstLabel.setVisibility(View.GONE);
    }

    /**
     * team is 0 for no side, 1 for blue or 2 for red, and num is added to that side's displayed
     * count. For example, a successful blue join passes (1, 1): "12" becomes "13" and the labels
     * dim. A team of 0 falls into the red branch and then gets both labels reset to the join text
     * at full alpha.
     */
    public void onJoinCountChanged(int team, int num) {
        if (team != 0) {
            joined = true;
        }
        // Counts are parsed back from the TextViews, so the shown text is the only store of the
        // member count.
        if (1 == team) {
            joinStatusBlue.setText(context.getString(R.string.title_btn_joined));
            userNumBlue.setText((Integer.valueOf(userNumBlue.getText().toString()) + num) + "");
        } else {
            joinStatusRed.setText(context.getString(R.string.title_btn_joined));
            userNumRed.setText((Integer.valueOf(userNumRed.getText().toString()) + num) + "");
        }

        // Once any side is picked, both labels dim to half alpha.
        if (team == 0) {
            joinStatusBlue.setAlpha(1f);
            joinStatusRed.setAlpha(1f);
            joinStatusBlue.setText(context.getString(R.string.title_btn_join));
            joinStatusRed.setText(context.getString(R.string.title_btn_join));
        } else {
            joinStatusBlue.setAlpha(0.5f);
            joinStatusRed.setAlpha(0.5f);
        }
    }

    /**
     * Re-registers the voice and heartbeat listeners, because room details can arrive before
     * initViews has run. It then restores any PK in progress.
     */
    @Override
    public void onRoomDetailLoaded(ChatRoomDetailBean room) {
        roomId = room.getRoom_id();
        VoipManager.getInstance().setVoipListener(voipListener);
        HeartBeatManager.getInstance().setHeartBeatListener(new HeartBeatManager.HeartBeatListener() {
            @Override
            public void onHeartBeat(RoomHeartBeatBean beat) {
                updateScores(beat);
            }
        });
        loadPkFromRoom(room);
    }

    /**
     * Shown when the match clock starts, unless the user has joined or has ticked the "don't show
     * again" icon. That tick is stored as is_tips_again = true.
     */
    private void showTipsIfNeeded() {
        boolean needTips = !preferences.getBoolean("is_tips_again", false);
        if (!needTips || joined) {
            //不需要显示选边提示
            return;
        }
        // The tips stub is inflated only once, on first need. Its buttons, the tick icon and the
        // outer touch area all feed clickListener.
        if (tipsView == null) {
            tipsView = tipsViewStub.inflate();
            selectedTipsIcon = (ImageView) tipsView.findViewById(R.id.iv_selected_tips);
            supportBlueButton = (TextView) tipsView.findViewById(R.id.btn_support_blue);
            supportRedButton = (TextView) tipsView.findViewById(R.id.btn_support_red);
            noSideButton = (TextView) tipsView.findViewById(R.id.btn_no_side);
            View action = tipsView.findViewById(R.id.ly_touch_content);
            action.setOnClickListener(clickListener);
            noSideButton.setOnClickListener(clickListener);
            supportRedButton.setOnClickListener(clickListener);
            supportBlueButton.setOnClickListener(clickListener);
            selectedTipsIcon.setOnClickListener(clickListener);
        }
        if (tipsView.getVisibility() == View.GONE) {
            tipsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing before PK data arrives, because every join needs pkInfo's pk_id. Team codes
     * sent are 1 for blue, 2 for red and 0 for no side.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (pkInfo == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.btn_join_blue:
                    // The button is disabled before the request to block repeat taps.
                    // requestJoin's onError enables it again.
                    joinBlueButton.setEnabled(false);
                    requestJoin(roomId, pkInfo.getPk_id(), 1);
                    break;
                case R.id.btn_join_red:
                    joinRedButton.setEnabled(false);
                    requestJoin(roomId, pkInfo.getPk_id(), 2);
                    break;
                case R.id.btn_support_red:
                    requestJoin(roomId, pkInfo.getPk_id(), 2);
                    break;
                case R.id.btn_support_blue:
                    requestJoin(roomId, pkInfo.getPk_id(), 1);
                    break;
                // "No side" and a tap on the tips background both send team 0. Success hides the
                // tips but leaves joined false.
                case R.id.btn_no_side:
                    requestJoin(roomId, pkInfo.getPk_id(), 0);
                    break;
                // Toggles the tick and saves it at once. apply() writes asynchronously.
                case R.id.iv_selected_tips:
                    selectedTipsIcon.setSelected(!selectedTipsIcon.isSelected());
                    preferences.putBoolean("is_tips_again", selectedTipsIcon.isSelected());
                    preferences.apply();
                    break;
                case R.id.ly_touch_content:
                    requestJoin(roomId, pkInfo.getPk_id(), 0);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The voice engine's callbacks are moved onto the main looper before touching views. onPkEnd
     * unregisters this listener.
     */
    private VoipManager.VoipListener voipListener = new VoipManager.VoipListener() {

        @Override
        public void onUserOffline(int uid, int type) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateOnlineState(uid, false);
                }
            });
        }

        @Override
        public void onUserOnline(int uid) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateOnlineState(uid, true);
                }
            });
        }
    };

    /**
     * Does nothing once joined. On success any visible tips are hidden, and a team of 1 or 2 marks
     * joined and adds one to that side's count.
     */
    private void requestJoin(int room, String pkId, final int team) {
        if (!joined) {
            joinRequest = new PkJoinRequest(room, pkId, team,
                    new ApiCallbacks.ResultCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject data) {
                            if (tipsView != null && tipsView.getVisibility() == View.VISIBLE) {
                                tipsView.setVisibility(View.GONE);
                            }
                            if (team != 0) {
                                joined = true;
                                onJoinCountChanged(team, 1);
                            }
                        }

                        @Override
                        public void onError(RequestError error) {
                            // Team 2 enables the red button again, and any other team the blue
                            // one. The server's error message is then toasted.
                            if (team == 2) {
                                joinRedButton.setEnabled(true);
                            } else {
                                joinBlueButton.setEnabled(true);
                            }
                            ToastUtils.show(error.getErrorMessage());
                        }
                    }
            );
            // The request is built just above, so this check is on a new object each time.
            if (!joinRequest.isRunning()) {
                joinRequest.execute();
            }
        }
    }

    /**
     * Shows the result layout, with the MVPs when a winner JSON is present and the tie layout when
     * it is empty. Five seconds later it hides the whole panel.
     */
    public void onPkEnd(MessageContent messageContent) {
        // No online or offline updates are wanted once the PK is over; joined is reset for the
        // next PK.
        VoipManager.getInstance().setVoipListener(null);
        joined = false;
        if (pkView == null) {
            initViews();
        }
        // Swaps the "resulting" icon set by startPkCountdown for the actual result.
        if (pkResultingIcon.getVisibility() == View.VISIBLE) {
            pkResultingIcon.setVisibility(View.GONE);
        }
        pkResultLayout.setVisibility(View.VISIBLE);
        PKActivityEndMessage endMessage = (PKActivityEndMessage) messageContent;
        if (!TextUtils.isEmpty(endMessage.getWinner())) /* won */ {
            Gson gson = new Gson();
            // The winner string is JSON holding an anchor (the "beauty" MVP slot) and a user (the
            // "boy" slot). Either may be missing.
            PKActivityWinnerBean winnerData = gson.fromJson(endMessage.getWinner(), PKActivityWinnerBean.class);
            PKUserBean anchor = winnerData.getAnchor();
            PKUserBean user = winnerData.getUser();
            // A missing MVP, or one with no portrait, gets the empty-MVP drawable.
            if (anchor == null || TextUtils.isEmpty(anchor.getPortrait())) {
                winnerBeautyAvatar.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_mvp_empty));
            } else {
                AvatarLoader.load(anchor.getPortrait(), winnerBeautyAvatar);
            }
            if (user == null || TextUtils.isEmpty(user.getPortrait())) {
                winnerBoyAvatar.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_mvp_empty));
            } else {
                AvatarLoader.load(user.getPortrait(), winnerBoyAvatar);
            }
            // A missing MVP also shows the empty-position text, hides the MVP badge and dims its
            // slot to half alpha.
            if (anchor != null) {
                mvpBeautyLayout.setAlpha(1f);
                nicknameBeauty.setText(anchor.getNickName());
                mvpBeautyIcon.setVisibility(View.VISIBLE);
            } else {
                nicknameBeauty.setText(R.string.title_micro_pos_empty);
                mvpBeautyIcon.setVisibility(View.GONE);
                mvpBeautyLayout.setAlpha(0.5f);
            }
            if (user != null) {
                mvpBoyLayout.setAlpha(1f);
                nicknameBoy.setText(user.getNickName());
                mvpBoyIcon.setVisibility(View.VISIBLE);
            } else {
                nicknameBoy.setText(R.string.title_micro_pos_empty);
                mvpBoyIcon.setVisibility(View.GONE);
                mvpBoyLayout.setAlpha(0.5f);
            }
            winnerContent.setVisibility(View.VISIBLE);
        } else {
            tieContent.setVisibility(View.VISIBLE); /* tie */
        }
        // The hide runs five seconds after the result appears. winnerContent and tieContent are
        // both reset, so the next PK starts with neither shown.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pkView.setVisibility(View.GONE);
                winnerContent.setVisibility(View.GONE);
                tieContent.setVisibility(View.GONE);
                if (tipsView != null) {
                    tipsView.setVisibility(View.GONE);
                }
                pkResultingIcon.setVisibility(View.GONE);
                // Clears every pending runnable on the shared main handler, which includes any
                // countdown updater or queued online-state update.
                mainHandler.removeCallbacksAndMessages(null);
            }
        }, 5 * 1000);
    }

    /**
     * Static so it holds no controller reference. It reposts itself every second on mainHandler
     * and decrements timeSecs until it reaches 0.
     */
    private static class CountdownTextUpdater implements Runnable {
        private TextView textView;
        private long timeSecs;

        public CountdownTextUpdater(TextView view, long timeSecs) {
            this.textView = view;
            this.timeSecs = timeSecs;
        }

        @Override
        public void run() {
            // At 0 it stops by not reposting; removeCallbacks also drops any other queued copy of
            // itself.
            if (timeSecs <= 0) {
                mainHandler.removeCallbacks(this);
            } else {
                // formatDuration is given ms, hence the × 1000.
                timeSecs--;
                textView.setText(TimeFormatter.formatDuration(timeSecs * 1000));
                mainHandler.postDelayed(this, 1000);
            }
        }
    }

    /**
     * PK倒计时控时器
     */
    private class PkCountdownTimer extends CountDownTimer {
        /**
         * The fragment is held weakly, and each callback checks that it is still added and not
         * detached before touching the controller.
         */
        private WeakReference<ChatRoomDetailFragment> fragmentWeakReference;
        private int dura;
        private long breakTimeStart;
        private long breakTimeRollback;

        /**
         * mis is the time until pk_start_time in ms, ticking each second. The other three values
         * are passed on to startPkCountdown when it finishes.
         */
        public PkCountdownTimer(long mis, int dura, long breakTimeStart, long breakTimeRollback, ChatRoomDetailFragment fragment) {
            super(mis, 1000);
            this.fragmentWeakReference = new WeakReference<>(fragment);
            this.dura = dura;
            this.breakTimeStart = breakTimeStart;
            this.breakTimeRollback = breakTimeRollback;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // millisUntilFinished / 1000 truncates, so 8700 ms shows the digit 8.
            if (fragmentWeakReference.get() != null && fragmentWeakReference.get().isAdded() && !fragmentWeakReference.get().isDetached()) {
                fragmentWeakReference.get().getPkActivityController().updateTimeIcon((int) (millisUntilFinished / 1000));
            } else {
                //停掉
                this.cancel();
            }
        }

        @Override
        public void onFinish() {
            // At PK start the digits are hidden and the match clock begins with the full PK length
            // and the burst offsets from the start.
            if (fragmentWeakReference.get() != null && fragmentWeakReference.get().isAdded() && !fragmentWeakReference.get().isDetached()) {
                fragmentWeakReference.get().getPkActivityController().hideTimeIcon();
                fragmentWeakReference.get().getPkActivityController().startPkCountdown(dura, breakTimeStart, breakTimeRollback);
            }
        }
    }

    /**
     * 动画倒计时控时器
     */
    private class AnimationCountdownTimer extends CountDownTimer {
        /**
         * The animator set is held weakly. It is cancelled either in onFinish or by
         * startBurstAnimation when a new burst replaces this timer.
         */
        private WeakReference<ChatRoomDetailFragment> fragmentWeakReference;
        private WeakReference<AnimatorSet> animatorSetWeakReference;

        /**
         * timeout is the burst length in ms. The ticks only check whether the fragment is still
         * present.
         */
        public AnimationCountdownTimer(AnimatorSet animatorSet, long timeout, ChatRoomDetailFragment fragment) {
            super(timeout, 1000);
            this.fragmentWeakReference = new WeakReference<>(fragment);
            this.animatorSetWeakReference = new WeakReference<>(animatorSet);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // A gone fragment cancels the timer, so onFinish never runs and the pulse continues
            // unless startBurstAnimation cancels it later.
            if (fragmentWeakReference.get() == null || !fragmentWeakReference.get().isAdded() || fragmentWeakReference.get().isDetached()) {
                //停掉
                this.cancel();
            }
        }

        @Override
        public void onFinish() {
            // The label is hidden only if the fragment is alive, but the animator set is cancelled
            // in either case.
            if (fragmentWeakReference.get() != null && !fragmentWeakReference.get().isDetached() && fragmentWeakReference.get().isAdded()) {
                fragmentWeakReference.get().getPkActivityController().hideBurstLabel();
            }
            if (animatorSetWeakReference.get() != null) {
                animatorSetWeakReference.get().cancel();
            }

        }
    }

    /**
     * Waits until the burst starts and then starts the pulse animation for the burst's length.
     */
    private class BurstCountdownTimer extends CountDownTimer {
        private WeakReference<ChatRoomDetailFragment> fragmentWeakReference;
        private long timeout;

        /**
         * The order of the arguments differs from the super call: mis is the wait before the burst
         * and timeout is the burst length passed to startBurstAnimation.
         */
        public BurstCountdownTimer(long timeout, long mis, ChatRoomDetailFragment fragment) {
            super(mis, 1000);
            this.fragmentWeakReference = new WeakReference<>(fragment);
            this.timeout = timeout;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (fragmentWeakReference.get() == null || !fragmentWeakReference.get().isAdded() || fragmentWeakReference.get().isDetached()) {
                //停掉
                this.cancel();
            }
        }

        @Override
        public void onFinish() {
            // Starting the pulse through the fragment's controller means a fragment that has gone
            // never gets an animation.
            if (fragmentWeakReference.get() != null && !fragmentWeakReference.get().isDetached() && fragmentWeakReference.get().isAdded()) {
                fragmentWeakReference.get().getPkActivityController().startBurstAnimation(timeout);
            }
        }

    }
}
