/*
 * Home screen for the show. It stores the launch token and share extras, then wires a show
 * presenter, an invite presenter and a live-entry helper whose callbacks drive the screen.
 * onResume reloads account info and, when logged in, asks the show presenter to refresh. The
 * results arrive in onNextShowLoaded, onUserStateLoaded and onMoneyLoaded, and each of the four
 * show* panel methods makes one panel visible and hides the other three. inviteCode, reliveNum,
 * currentShow and firstLoad are filled by those callbacks and read later by the click handlers.
 * Two hidden ten-tap gestures, on the logo and the avatar, share one timestamp buffer and toggle
 * test settings.
 */
package com.elveza.emlive.million.view.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.util.DiamondSpanUtil;
import com.elveza.emlive.common.util.EnvSwitcher;
import com.elveza.emlive.common.util.StatusBarUtil;
import com.elveza.emlive.home.presenter.impl.HomeStatsTracker;
import com.elveza.emlive.live.presenter.impl.LiveEntryHelper;
import com.elveza.emlive.live.view.LiveEntryView;
import com.elveza.emlive.million.MillionConfig;
import com.elveza.emlive.million.MillionShareConfig;
import com.elveza.emlive.million.model.MillionUiOption;
import com.elveza.emlive.million.presenter.IInvitePresenter;
import com.elveza.emlive.million.presenter.IShowPresenter;
import com.elveza.emlive.million.presenter.impl.InvitePresenter;
import com.elveza.emlive.million.presenter.impl.ShowPresenter;
import com.elveza.emlive.million.view.contract.InviteView;
import com.elveza.emlive.million.view.contract.ShowView;
import com.elveza.emlive.million.view.fragment.InviteCodeInputDialog;
import com.elveza.emlive.million.view.widget.AutoScaleTextView;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.million.model.MillionMoney;
import com.elveza.emlive.sdk.million.model.MillionNextShow;
import com.elveza.emlive.sdk.million.model.MillionUserState;
import com.elveza.live.ui.ToastUtil;
import com.elveza.mars.im.ImLifecycle;
import com.elveza.mars.im.ImSession;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elribex.android.util.ConfigHelper;
import com.elribex.android.util.TimeFormatter;
import com.elribex.android.util.haitunutil.ImageUrlBuilder;
import com.elribex.android.util.haitunutil.ViewClickThrottle;
import com.elribex.android.util.token.TokenStore;

/**
 * Acts as the shared click listener and as the callback target for the show, invite, live-entry
 * and invite-dialog contracts, so presenter results and user taps all update the same fields.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener, LiveEntryView,
        ShowView, InviteView, InviteCodeInputDialog.InputListener {

    /**
     * A hidden gesture fires once the oldest of the last CLICK_COUNT taps falls inside the last
     * CLICK_WINDOW_MS milliseconds of uptime.
     */
    private static final int CLICK_COUNT = 10;
    private static final int CLICK_WINDOW_MS = 2500;

    private TextView noPlaceView;
    private View rotateOuterView;
    private Button liveNowButton;
    private View tipLayout;
    private View airLayout;
    private SimpleDraweeView avatarView;
    private TextView nickView;
    private TextView balanceView;
    private TextView weeklyRankView;
    private AutoScaleTextView bonusTipView;
    private AutoScaleTextView timeTipView;
    private Button moreHpButton;
    private TextView reviveNumText;
    private Button inviteButton;
    private View timeFailLayout;
    private View timeRetryButton;
    private ObjectAnimator outerAnimator;

    private ObjectAnimator innerAnimator;
    private LiveEntryHelper liveEntryHelper;

    private IShowPresenter showPresenter;
    private IInvitePresenter invitePresenter;
    private InviteCodeInputDialog inviteDialog;

    private ImageView rotateInnerView;

    private String inviteCode;
    /**
     * Last known relive count, passed to the live screen and raised locally by 2 after a
     * successful invite code.
     */
    private int reliveNum;
    /**
     * Stays true until the first onNextShowLoaded finishes, so the first on-air result opens the
     * live screen whatever the phase.
     */
    private boolean firstLoad = true;
    /**
     * Tap uptimes, oldest at index 0 and newest at the end, written by both the logo and the
     * avatar listeners, so taps on either count toward the same ten.
     */
    private long[] clickTimestamps = new long[CLICK_COUNT];
    /**
     * Set only when a loaded show has both a positive place id and a positive channel id, and read
     * when the live screen is opened.
     */
    private MillionNextShow currentShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            // The "Gtoken" extra is saved before the presenters are created.
            String invoketoken = getIntent().getStringExtra("Gtoken");
            TokenStore.saveToken(invoketoken);
        }
        MillionShareConfig.shareUrl = getIntent().getStringExtra("extra_share_url");
        MillionShareConfig.shareContent = getIntent().getStringExtra("extra_share_content");
        // An empty or missing extra falls back to a fixed default, so later share screens read
        // non-empty values from MillionShareConfig.
        MillionShareConfig.shareUrl = TextUtils.isEmpty(MillionShareConfig.shareUrl) ? "http://www.sample-portal.example" : MillionShareConfig.shareUrl;
        MillionShareConfig.shareContent = TextUtils.isEmpty(MillionShareConfig.shareContent) ? "此内容为示例公司配置" : MillionShareConfig.shareContent;

        showPresenter = new ShowPresenter(this);
        invitePresenter = new InvitePresenter(this);
        liveEntryHelper = new LiveEntryHelper(this, true);
        ImSession.getInstance().connect();
        setContentView(R.layout.activity_million_home);

        // If the helper rejects the launch intent, the activity finishes without starting stats or
        // the IM lifecycle, but onDestroy still calls trackExit and ImLifecycle.stop.
        if (!liveEntryHelper.handleIntent(getIntent(), this)) {
            finish();
        } else {
            HomeStatsTracker.trackEnter();
            ImLifecycle.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 刷新一下头像和昵称
        refreshAccountInfo();

        // 刷新一下当前赛程信息
        if (showPresenter != null && AccountManager.isLoggedIn()) {
            // Only logged-in users trigger a schedule reload here, while handleLogout refreshes
            // unconditionally.
            showPresenter.refresh();
        }
        // New animators are built on every resume and cancelled in onPause, so the rings turn only
        // while the screen is in front.
        startRotateAnimations();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopRotateAnimations();

    }

    private void startRotateAnimations() {
        // The outer ring turns from 0 to 360 degrees and the inner ring from 360 to 0, so they
        // spin in opposite directions. Each takes 60 s per turn, with linear speed and endless
        // restarts, which hides the loop point.
        outerAnimator = ObjectAnimator.ofFloat(rotateOuterView, "rotation", 0f, 360f);
        outerAnimator.setDuration(60 * 1000);
        outerAnimator.setInterpolator(new LinearInterpolator());
        outerAnimator.setRepeatCount(ValueAnimator.INFINITE);
        outerAnimator.setRepeatMode(ValueAnimator.RESTART);
        outerAnimator.start();
        innerAnimator = ObjectAnimator.ofFloat(rotateInnerView, "rotation", 360f, 0f);
        innerAnimator.setDuration(60 * 1000);
        innerAnimator.setInterpolator(new LinearInterpolator());
        innerAnimator.setRepeatCount(ValueAnimator.INFINITE);
        innerAnimator.setRepeatMode(ValueAnimator.RESTART);
        innerAnimator.start();
    }

    private void stopRotateAnimations() {
        outerAnimator.cancel();
        innerAnimator.cancel();
    }

    /**
     * Applies the status bar tint to the views drawn behind the status bar.
     */
    @Override
    protected void applyStatusBarTint() {
        StatusBarUtil.applyTint(this, new View[]{findViewById(R.id.rotate_2),
                findViewById(R.id.rotate_1), findViewById(R.id.btnCourse),
                findViewById(R.id.ivLogo)});
    }

    @Override
    public void initEvents() {
        // The title bar is hidden because this layout draws its own header.
        setTitleBarVisible(false);
    }

    @Override
    public void initViews() {
        noPlaceView = (TextView) findViewById(R.id.layoutNoPlace);
        liveNowButton = (Button) findViewById(R.id.btnLiveNow);
        weeklyRankView = (TextView) findViewById(R.id.tvWeeklyRank);
        tipLayout = findViewById(R.id.layoutTip);
        airLayout = findViewById(R.id.layoutAir);
        avatarView = (SimpleDraweeView) findViewById(R.id.ivAvatar);
        nickView = (TextView) findViewById(R.id.tvNick);
        balanceView = (TextView) findViewById(R.id.tvBalance);
        timeTipView = (AutoScaleTextView) findViewById(R.id.tvTipTime);
        bonusTipView = (AutoScaleTextView) findViewById(R.id.tvTipBonus);
        timeFailLayout = findViewById(R.id.layoutTimeFail);
        timeRetryButton = findViewById(R.id.btnTimeRetry);
        moreHpButton = (Button) findViewById(R.id.btnMoreHP);
        reviveNumText = (TextView) findViewById(R.id.reviveNumView);
        rotateOuterView = findViewById(R.id.rotate_1);
        rotateInnerView = (ImageView) findViewById(R.id.rotate_2);
    }

    @Override
    public void initData() {
        // 排行按钮点击事件
        findViewById(R.id.layoutRank).setOnClickListener(this);
        findViewById(R.id.layoutBalance).setOnClickListener(this);
        findViewById(R.id.btnRank).setOnClickListener(this);
        // bindAvatarSecretTap, called below, replaces this listener, so avatar taps go to the
        // hidden gesture and not to onClick.
        findViewById(R.id.ivAvatar).setOnClickListener(this);
        inviteButton = (Button) findViewById(R.id.btnInvite);
        inviteButton.setOnClickListener(this);
        findViewById(R.id.btnCourse).setOnClickListener(this);
        // sendPermissionResult, called right after, replaces this listener with its own share or
        // dialog handler.
        moreHpButton.setOnClickListener(this);
        liveNowButton.setOnClickListener(this);
        timeRetryButton.setOnClickListener(this);
        reviveNumText.setOnClickListener(this);
        // Until the user state arrives, the button defaults to the get-more-relive label and the
        // share action.
        sendPermissionResult(true);
        bindLogoSecretTap();
        bindAvatarSecretTap();
        bindTextSizeCallbacks();
    }

    /**
     * 两个TextView设置文字大小为相同大小
     */
    private void bindTextSizeCallbacks() {
        // Each callback only shrinks the other view, never enlarges it, so both settle on the
        // smaller size. For example, if the bonus text shrinks to 40px while the time text is
        // 60px, the time text is set to 40px.
        bonusTipView.setChangeCallback(new AutoScaleTextView.TextSizeChangeCallback() {
            @Override
            public void onTextSizeChanged(float size) {
                if (timeTipView.getTextSize() > size) {
                    timeTipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                }
            }
        });
        timeTipView.setChangeCallback(new AutoScaleTextView.TextSizeChangeCallback() {
            @Override
            public void onTextSizeChanged(float size) {
                if (bonusTipView.getTextSize() > size) {
                    bonusTipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                }
            }
        });
    }

    private void sendPermissionResult(boolean getMore) {
        // applyUserState passes true only when the invite-code state equals 1. Otherwise the
        // button opens the invite-code dialog, and each call swaps the listener.
        if (!getMore) {
            moreHpButton.setText(R.string.add_invite_code);
            moreHpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showInviteCodeDialog();
                }
            });
        } else {
            moreHpButton.setText(R.string.get_more_hp);
            moreHpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareInvite();
                }
            });
        }
    }

    private void shareInvite() {
        // Share type index 0 is used here, while the revive share uses index 1.
        EMShareAssistActivity.launchMoreHp(HomeActivity.this, inviteCode, MillionConfig.getShareType(0));

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnLiveNow) {
            // currentShow is read here, so the live screen gets the place, channel, relive count
            // and invite code from the last on-air result.
            Navigator.openLive(HomeActivity.this, currentShow.getPlaceId(),
                    currentShow.getChannelId(), reliveNum, inviteCode, liveEntryHelper.getSource(), MillionUiOption.newInstance(currentShow));

        } else if (id == R.id.layoutRank || id == R.id.btnRank) {
            // 排名找规则
            if (!TextUtils.isEmpty(inviteCode)) {
                // Nothing opens until the user state has supplied an invite code.
                Navigator.openInvite(HomeActivity.this, inviteCode);
            }
        } else if (id == R.id.btnInvite || id == R.id.reviveNumView) {
            // 邀请朋友
            ViewClickThrottle.disableFor(inviteButton, 1000);
            ViewClickThrottle.disableFor(reviveNumText, 1000);
            shareInviteForRevive();
        } else if (id == R.id.btnCourse) {
            // 规则说明
            Navigator.openUrl(this, ImSession.getInstance().getCourseUrl());
        } else if (id == R.id.layoutBalance) {
            // 钱包
            Navigator.openUrl(this, ImSession.getInstance().getBalanceUrl());
        } else if (id == R.id.btnTimeRetry) {
            // 赛程加载失败时点击这里可以刷新
            showPresenter.refresh();
        } else if (id == R.id.ivAvatar) {
        }
    }

    private void showInviteCodeDialog() {
        // The dialog is created once and reused, with this activity as its input listener, which
        // sends the entered code to sendInviteText.
        if (inviteDialog == null) inviteDialog = InviteCodeInputDialog.newInstance(this);
        inviteDialog.show(getSupportFragmentManager(), "input_invite_code");
    }

    private void sendInviteText(CharSequence text) {
        // String.valueOf turns a null text into the string "null" before it reaches the presenter.
        invitePresenter.sendInvite(String.valueOf(text));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null checks let onDestroy run even if onCreate stopped early.
        if (showPresenter != null) {
            showPresenter.release();
        }
        if (liveEntryHelper != null) {
            liveEntryHelper.release();
        }

        HomeStatsTracker.trackExit();
        ImLifecycle.stop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are forwarded so the live-entry helper can finish the flow it started
        // from handleIntent.
        liveEntryHelper.handleActivityResult(requestCode, resultCode, data, this);
    }

    private void refreshAccountInfo() {
        Account user = AccountManager.getCurrentAccount();
        if (user != null) {
            // The avatar URL is requested at size "180". With no current account, the old avatar
            // and nickname stay on screen.
            avatarView.setImageURI(ImageUrlBuilder.buildResized(user.getAvatarURL(), "180"));
            nickView.setText(user.getDisplayName());
        }
    }

    private void applyUserState(MillionUserState state) {
        showReliveNum(state.getReliveNum());
        showWeeklyRank(state.getWeekRank());
        // The stored code is what the rank, invite and share actions use on later clicks.
        inviteCode = state.getInviteCode();
        sendPermissionResult(state.getInviteCodeState() == 1);
    }

    private void showWeeklyRank(int rank) {
        // A rank of 0 or below shows a dash in place of a number.
        if (rank <= 0) {
            weeklyRankView.setText("—");
        } else {
            weeklyRankView.setText(String.valueOf(rank));
        }
    }

    private void showReliveNum(int num) {
        reliveNum = num;
        reviveNumText.setText(DiamondSpanUtil.formatCount(this, num));
    }


    private void showShowInfo(MillionNextShow show) {
        tipLayout.setVisibility(View.VISIBLE);
        airLayout.setVisibility(View.GONE);
        timeFailLayout.setVisibility(View.GONE);
        // Both views are reset to 23sp before new text is set, so auto-scaling starts from the
        // same size each time.
        timeTipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23f);
        bonusTipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23f);

        timeTipView.setText(TimeFormatter.formatDateTime(show.getStartTime()));
        // The bonus text is built as "¥" followed by the minimum bonus and a label, e.g. 100 gives
        // "¥100 奖金".
        bonusTipView.setText("¥" + show.getMiniBounus() + " 奖金");

        noPlaceView.setVisibility(View.GONE);
    }

    /**
     * 点击播放逻辑：首次载入自动播放，其他状态满足条件再播放
     */
    private void showLiveNow(int curPhase) {
        airLayout.setVisibility(View.VISIBLE);
        tipLayout.setVisibility(View.GONE);
        timeFailLayout.setVisibility(View.GONE);
        // For example, on the first load with phase 0 the live screen opens. On later loads it
        // opens only when the phase is 1.
        if (firstLoad || curPhase == 1) {
            Navigator.openLive(HomeActivity.this, currentShow.getPlaceId(),
                    currentShow.getChannelId(), reliveNum, inviteCode, liveEntryHelper.getSource(),
                    MillionUiOption.newInstance(currentShow));
        }
        noPlaceView.setVisibility(View.GONE);
    }

    private void showTimeFail() {
        airLayout.setVisibility(View.GONE);
        tipLayout.setVisibility(View.GONE);
        timeFailLayout.setVisibility(View.VISIBLE);
        noPlaceView.setVisibility(View.GONE);
    }

    private void showNoPlace(String message) {
        noPlaceView.setVisibility(View.VISIBLE);
        noPlaceView.setText(message);
        airLayout.setVisibility(View.GONE);
        tipLayout.setVisibility(View.GONE);
        timeFailLayout.setVisibility(View.GONE);
    }

    @Override
    public void onNextShowLoaded(MillionNextShow show, String message, int curPhase) {
        // A null show leads to the failure panel. A place id of 0 or below leads to the no-place
        // message. A positive place with a channel id of 0 or below leads to the upcoming tip. A
        // positive place and channel store currentShow, but the on-air panel appears only when
        // isFromH5() is true.
        if (show != null) {
            if (show.getPlaceId() > 0) {
                if (show.getChannelId() > 0) {
                    currentShow = show;
                    if (isFromH5()) {
                        showLiveNow(curPhase);
                    }
                } else {
                    showShowInfo(show);
                }
            } else {
                showNoPlace(message);
            }
            // The place id is recorded globally for every non-null show, including non-positive
            // ones.
            MillionConfig.currentPlaceId = show.getPlaceId();
        } else {
            showTimeFail();
            ToastUtil.show(message);
        }

        // firstLoad is cleared after any result, even a null show, but not by onNextShowFailed.
        firstLoad = false;
    }

    @Override
    public void onNextShowFailed(String message) {
        showTimeFail();
        ToastUtil.show(message);
    }

    @Override
    public void onUserStateLoaded(MillionUserState state, String message) {
        // A null state is ignored, so the previous relive count, rank and invite code stay.
        if (state != null)
            applyUserState(state);
    }

    @Override
    public void onLoadingDone() {
    }

    @Override
    public void onWarning(String warn) {
    }

    @Override
    public void handleLogout(String msg) {
        refreshAccountInfo();

        // 刷新赛程信息
        if (showPresenter != null) {
            // The schedule is reloaded after a logout whether or not a user is logged in.
            showPresenter.refresh();
        }
    }

    @Override
    public void onReliveNumChanged(int num) {

        showReliveNum(num);
    }

    @Override
    public void onInviteCodeSuccess(String message) {
        if (inviteDialog != null) {
            inviteDialog.dismiss();
            // The bonus is applied only while the dialog exists. It adds 2 to the local count and
            // writes a plain label instead of using formatCount, and the flag records that a code
            // was entered.
            reliveNum += 2;
            reviveNumText.setText("复活卡 " + reliveNum);

            ConfigHelper.setBoolean("input_invite_code", true);
            sendPermissionResult(true);
        }
    }

    @Override
    public void onInviteCodeError(int errorCode, String msg) {
        // This single error code is handled like a success, but without the relive bonus. Any
        // other code only shows the message.
        if (errorCode == 100001) {
            if (inviteDialog != null) {
                ConfigHelper.setBoolean("input_invite_code", true);
                inviteDialog.dismiss();
            }
            sendPermissionResult(true);
        }
        ToastUtil.show(msg);
    }

    @Override
    public void isLiveRelatedActivity() {
        // The failure panel and the network toast are shown together.
        showTimeFail();
        showNetworkError();
    }

    @Override
    public void checkExitIfNoPermission() {

    }

    @Override
    public void onMoneyLoaded(MillionMoney money, String msg) {
        // The size is reset to 36sp on each load, and any amount of 0 or below shows "¥0".
        balanceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        if (money.getAllCanCashAmount() <= 0) {
            balanceView.setText("¥0");
        } else {
            balanceView.setText("¥" + money.getAllCanCashAmount());

        }
    }

    @Override
    public void onInviteNetworkError() {
        showNetworkError();
    }

    private void showNetworkError() {
        ToastUtil.show(getString(R.string.million_network_err), 2);
    }

    private void shareInviteForRevive() {
        // The share screen opens only once an invite code is known.
        if (!TextUtils.isEmpty(inviteCode)) {
            EMShareAssistActivity.launchWithUserState(this, inviteCode, MillionConfig.getShareType(1), null);
        }
    }

    @Override
    public void showInviteMessage(String text) {
        // Text from the invite dialog is forwarded to the invite presenter.
        sendInviteText(text);
    }

    private void bindLogoSecretTap() {
        findViewById(R.id.ivLogo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* 将点击数量数组头部舍弃一位 */
                System.arraycopy(clickTimestamps, 1, clickTimestamps, 0, clickTimestamps.length - 1);
                /* 添加一次新的点击事件 */
                clickTimestamps[clickTimestamps.length - 1] = SystemClock.uptimeMillis();
                // The tap ten positions back must fall within 2500 ms of now. For example, ten
                // taps 200 ms apart span 1800 ms and pass. Zero slots in a fresh array fail once
                // uptime exceeds 2500 ms.
                if (clickTimestamps[0] >= (SystemClock.uptimeMillis() - CLICK_WINDOW_MS)) {
                    // 10次完成
                    toggleBackDoor();
                    // 清空点击次数
                    clickTimestamps = null;
                    // A fresh zeroed buffer means another full run of ten taps is needed.
                    clickTimestamps = new long[CLICK_COUNT];
                }
            }
        });
    }

    private void toggleBackDoor() {
        // 在正式与测试之间切换
        boolean isReleaseMode = ConfigHelper.getBoolean("million_back_door", false);
        if (isReleaseMode) {
            Toast.makeText(this, "已切换到正式", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "已切换到测试", Toast.LENGTH_LONG).show();
        }
        // The stored flag is flipped, and the presenter gets the new value as its test mode before
        // refreshing, so the next schedule load uses it.
        ConfigHelper.setBoolean("million_back_door", !isReleaseMode);
        if (showPresenter != null) {
            showPresenter.setTestMode(!isReleaseMode);
            showPresenter.refresh();
        }
    }

    @Override
    public void applyStatusBarColor() {
        // Shows a blocking loading indicator with the auto-login message, which dismissErrorDialog
        // hides again.
        showLoadingWithMessage(getResources().getString(R.string.auto_logining), true);
    }

    @Override
    public void dismissErrorDialog() {
        hideLoading();
    }

    @Override
    public void onReloginRequired() {
        // The base activity's user data is cleared when a new login is required.
        clearUserData();
    }

    private void bindAvatarSecretTap() {
        findViewById(R.id.ivAvatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* 将点击数量数组头部舍弃一位 */
                System.arraycopy(clickTimestamps, 1, clickTimestamps, 0, clickTimestamps.length - 1);
                /* 添加一次新的点击事件 */
                clickTimestamps[clickTimestamps.length - 1] = SystemClock.uptimeMillis();
                // This check is the same as the logo gesture's and uses the same shared buffer.
                if (clickTimestamps[0] >= (SystemClock.uptimeMillis() - CLICK_WINDOW_MS)) {
                    // 10次完成
                    toggleEnvironment();
                    // 清空点击次数
                    clickTimestamps = null;
                    clickTimestamps = new long[CLICK_COUNT];
                }
            }
        });
    }

    private void toggleEnvironment() {
        // Each trigger flips between the two environments and then clears the user data. The toast
        // asks for an app restart.
        if (!EnvSwitcher.isReleaseEnv) {
            EnvSwitcher.switchToRelease();
            Toast.makeText(this, "已切换到正式环境，请重启APP", Toast.LENGTH_LONG).show();

        } else {
            EnvSwitcher.switchToTest();
            Toast.makeText(this, "已切换到测试环境，请重启APP", Toast.LENGTH_LONG).show();
        }
        // 切换环境的同时清除信息。
        clearUserData();
    }
}
