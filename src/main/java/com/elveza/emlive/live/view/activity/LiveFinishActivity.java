/*
 * Shows the end screen of a live room: the anchor's avatar and level, plus share, return and
 * download buttons. onCreate posts a type-5 EventBuilder and may show a notice taken from the
 * close_live_msg extra. It then requires a Channel extra and fetches or binds channel data through
 * LiveFinishPresenter, which calls back into the LiveFinishView methods here. Each callback that
 * carries a channel funnels into bindChannel, which refreshes the avatar, status bar and share
 * scene. Most other view callbacks only show a toast, write a log line or do nothing.
 */
package com.elveza.emlive.live.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.cache.CacheManager;
import com.elveza.emlive.Analytics;
import com.elveza.emlive.R;
import com.elveza.emlive.common.util.StatusBarUtil;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.live.presenter.ChannelPresenter;
import com.elveza.emlive.live.presenter.impl.LiveFinishPresenter;
import com.elveza.emlive.live.view.LiveFinishView;
import com.elveza.emlive.sdk.event.model.EventBuilder;
import com.elveza.emlive.sdk.channel.model.Anchor;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.emlive.sdk.statistics.model.SessionDataObject;
import com.elveza.emlive.user.view.activity.BaseQQShareActivity;
import com.elveza.live.ui.AvatarLevelViewBoard;
import com.elveza.live.ui.ToastUtil;
import com.vellebex.android.socialsdk.SharePanel;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.vellebex.android.socialsdk.share.Exception.WeChatUnistallException;
import com.elribex.android.util.StringUtil;
import com.elribex.android.util.haitunutil.ImageUrlBuilder;
import com.elribex.android.util.haitunutil.Logger;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LiveFinishActivity extends BaseQQShareActivity implements View.OnClickListener, LiveFinishView {

    private static final String TAG = LiveFinishActivity.class.getSimpleName();
    private SessionDataObject sessionData;

    public static long sequence = 0L;

    private Channel channel;
    private Anchor anchor;

    private View rootView;
    private AvatarLevelViewBoard avatarView;
    private ImageButton shareButton;
    private Button returnButton;
    private Button downloadButton;

    /**
     * Set only below Lollipop by applyStatusBarTint and read by adjustShareButtonMargin.
     */
    private boolean needsMarginFix;

    /**
     * Built in bindChannel; the share button opens SharePanel with whichever scene was bound last.
     */
    private SocialShareScene shareScene;

    private ChannelPresenter presenter;

    private CacheManager channelCache;
    private Handler handler = new Handler();

    /**
     * True only when close_live_msg is exactly close_by_manager; in that case no notice dialog is
     * shown.
     */
    private boolean closedByManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Posted on every creation before the intent is checked, so it goes out even when the
        // activity then finishes.
        EventBus.getDefault().post(new EventBuilder().withType(5));

        Intent intent = getIntent();

        if (intent != null) {
            String close_msg = intent.getStringExtra("close_live_msg");
            // The manager case is flagged without a dialog; any other non-empty message is shown
            // in a notice that only its button can close.
            if ("close_by_manager".equals(close_msg)) {
                closedByManager = true;
            } else if (!TextUtils.isEmpty(close_msg)) {
                showCloseDialog(close_msg);
            }
            channel = (Channel) intent.getSerializableExtra("channel");

            // Without a channel there is nothing to show, so the activity closes before its layout
            // is set.
            if (channel == null) {
                Logger.warn(TAG, "channel is null!");
                finish();
                return;
            } else {
                setContentView(R.layout.activity_live_ending);
            }

            channelCache = CacheManager.getInstance(this);
            sessionData = new SessionDataObject();


            // The presenter must exist before loadChannel, which calls it for channels that need a
            // server request.
            initPresenter();

            loadChannel();

            sessionData.setSessionOrder("page.zbjs");

        }

    }


    @Override
    protected void applyStatusBarTint() {
        // Below API 21 this flag makes initViews zero the share button's margins.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            needsMarginFix = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideLoading();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
        if (handler != null) {
            // A null token removes every pending callback and message on this handler, so none of
            // them run after destroy.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void initTitleBar() {
        setTitleBarVisible(false);
    }

    @Override
    public void bindViews() {
        rootView = findViewById(R.id.livefin);
        avatarView = (AvatarLevelViewBoard) findViewById(R.id.livefin_user_avatar);
        shareButton = (ImageButton) findViewById(R.id.iv_share);
        returnButton = (Button) findViewById(R.id.livefin_return);
        downloadButton = (Button) findViewById(R.id.download_elribex);
    }

    @Override
    public void initViews() {
        // Fills the screen from the channel passed in the intent; later presenter callbacks bind
        // it again with newer data.
        bindChannel(channel, true);

        // SDK 21 以下清除分享按钮的margin
        adjustShareButtonMargin();

        // Avatar clicks reach onClick but match no case there, so they currently do nothing.
        avatarView.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        returnButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
    }

    private void adjustShareButtonMargin() {
        if (needsMarginFix) {
            // RelativeLayout.LayoutParams extends MarginLayoutParams, so the first branch applies
            // and params is the same object as layoutParams; setting layoutParams back therefore
            // carries the zero margins.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shareButton.getLayoutParams();

            ViewGroup.MarginLayoutParams params;
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                params = layoutParams;
            } else {
                params = new ViewGroup.MarginLayoutParams(layoutParams);
            }

            params.setMargins(0, 0, 0, 0);
            shareButton.setLayoutParams(layoutParams);
        }
    }

    private void showCloseDialog(String message) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        // cancelable(false) keeps the notice up on back presses and outside taps until the
        // positive button dismisses it.
        builder.title(R.string.notify)
                .content(message)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .positiveText(R.string.sure)
                .cancelable(false);
        MaterialDialog materialDialog = builder.build();
        materialDialog.show();
    }

    private void initPresenter() {
        presenter = new LiveFinishPresenter(this);
    }

    private void loadChannel() {
        // Type 0 in state 3 binds the intent's object as is, type 0 in any other state is fetched
        // by id, type 1 is fetched as a merged channel, and any other type loads nothing.
        if (channel.getType() == 0) {
            if (channel.getState() == 3) {
                // state为3时直接用频道对象绑定
                bindChannel(channel, false);
            } else {//否则请求服务器数据
                presenter.requestChannel(channel.getId());
            }
        } else if (channel.getType() == 1) {
            presenter.requestMergedChannel(channel.getId(), false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share:
                SharePanel.show(this, shareScene, null, null);
                break;
            case R.id.livefin_return:
                Analytics.trackEvent("zx.zb.room.back");
                finish();
                break;
            case R.id.download_elribex:
                Analytics.trackEvent("zx.zb.room.app");
                Navigator.openDownload(this);
                break;
        }
    }

    private void bindChannel(Channel chanelDetail, boolean autoRetry) {
        // The anchor of the given channel replaces the stored one and drives the avatar and share
        // image below.
        anchor = chanelDetail.getAnchor();

        // On API 21 and above the status bar is transparent over rootView; older versions use the
        // blur placeholder color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setStatusBarColorForView(this, Color.TRANSPARENT, rootView);
        } else {
            StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.blur_placeholder), 0);
        }
        avatarView.setAvatarUrl(ImageUrlBuilder.build(anchor.getAvatarUrl()));

        avatarView.setIdentify(anchor.getIdentify(), false, anchor.getLevel());

        // Scene type 5 carries the app name, the channel's share title, intro and URL, and the
        // anchor's avatar as its image.
        shareScene = new SocialShareScene(5, getString(R.string.app_name), chanelDetail.getShareTitle(),
                chanelDetail.getShareIntro(), anchor.getAvatarUrl(), chanelDetail.getShareUrl());
        shareScene.setMergeTitleDesc(true);
    }


    @Override
    public void onChannelLoaded(Channel chanelDetail) {
        bindChannel(chanelDetail, false);
        // After a fresh load the cached cache_channel entry is dropped.
        channelCache.remove("cache_channel");
    }

    @Override
    public void showToast(String messageToShow) {
        ToastUtil.show(messageToShow);
    }

    @Override
    public void onChannelUpdated(Channel chanelDetail) {
        bindChannel(chanelDetail, false);
    }

    @Override
    public void showError(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void showErrorAndExit(String message) {
        ToastUtil.show(message);
        finish();
    }

    @Override
    public void showWarning(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void onChannelChanged(Channel chanelDetail) {
        // Updates for other anchors are ignored; the comparison is against the channel from the
        // intent, which this class never replaces.
        if (chanelDetail.getAnchor().getId().equals(channel.getAnchor().getId())) {
            bindChannel(chanelDetail, false);
        }
    }

    @Override
    public void showInfo(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void showShareReward(GetShareRewardResponse obj) {
        // No dialog appears unless the response, its data and the reward flag are all present and
        // set.
        if (obj == null || obj.getData() == null || !obj.getData().isReward()) {
            return;
        }

        new MaterialDialog.Builder(this)
                .content(StringUtil.isNotEmpty(obj.getMessage()) ? obj.getMessage() : getString(R.string.share_success_reward))
                .positiveText(getString(R.string.sure))
                .show();
    }

    @Override
    public void onShareSuccess(int type) {
        Logger.errorWithTag(TAG, "onShareResult#ShareBusEvent.TYPE_SUCCEED");
    }

    @Override
    public void onShareStart() {

    }

    @Override
    public void onShareException(Exception e) {
        Logger.errorWithTag(TAG, "onShareResult#ShareBusEvent.TYPE_EXCEPTION");
        // Only a missing WeChat app gets a message for the user; other exceptions are only logged.
        if(e instanceof WeChatUnistallException) {
            ToastUtil.showResId(R.string.we_chat_unistalled);
        }
    }

    @Override
    public void onShareCancel() {
        Logger.errorWithTag(TAG, "onShareResult#ShareBusEvent.TYPE_CANCEL");
    }

    @Override
    public void onShareInterrupted() {
        Logger.errorWithTag(TAG, "onShareResult#ShareBusEvent.TYPE_INTERRUPT");
        // Hides any loading indicator left over from starting the share.
        hideLoading();
    }

    @Override
    public void onSceneChanged(String scene) {

    }

    @Override
    public void onPageReady() {

    }
    @Override
    public void onPageHidden() {

    }
    @Override
    public void onUrlLoaded(String url) {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void dismissProgress() {
        ToastUtil.dismiss();
    }

    @Override
    public void onRecordsLoaded(List<RecordEntity> records) {
    }

    @Override
    public void showNotice(String message) {
        ToastUtil.show(message);
    }
}
