/*
 * Plays a recorded video inside a room-style screen, on top of AbstractRtmpFragment, with chat,
 * danmu, gifts, viewers and a seek bar over the video. initComponents reads the fragment
 * arguments. A record passed in may first need a password or a paid charge; otherwise it plays at
 * once and is reloaded through VodPresenter. A bare channel id is loaded through VodPresenter and
 * arrives in onRecordLoaded. showRecordInfo resets the shared state (record, videoUrl,
 * segmentIndex, the play flags, the video size) before startPlay hands the current segment URL to
 * VodPlayer. Player callbacks then drive the loading and buffering views, the seek bar mirrored
 * into ProgressPresenter, the move to the next segment, and the portrait or landscape layout
 * chosen from the reported video size.
 */
package com.elveza.emlive.live.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.im.bean.proto.LvbIM_ChannelMessage;
import com.elveza.emlive.AppConstants;
import com.elveza.emlive.Analytics;
import com.elveza.emlive.R;
import com.elveza.emlive.common.animation.AnimationCallbacks;
import com.elveza.emlive.common.route.ProfileNavigator;
import com.elveza.emlive.common.util.UserLinkHelper;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.common.widget.PersonSheetDialog;
import com.elveza.emlive.home.router.HomeRouter;
import com.elveza.emlive.live.LiveSessionManager;
import com.elveza.emlive.live.presenter.ProgressPresenter;
import com.elveza.emlive.live.presenter.VodPresenter;
import com.elveza.emlive.live.presenter.impl.ProgressPresenterImpl;
import com.elveza.emlive.live.presenter.impl.VodPresenterImpl;
import com.elveza.emlive.live.view.ChatView;
import com.elveza.emlive.live.view.VodView;
import com.elveza.emlive.live.view.adapter.ChatMsgAdapter;
import com.elveza.emlive.live.view.adapter.ViewerAdapter;
import com.elveza.emlive.live.widget.danmu.DanmaView;
import com.elveza.emlive.live.widget.danmu.Danmaku;
import com.elveza.emlive.live.widget.gift.BaseGiftView;
import com.elveza.emlive.live.widget.gift.GiftDisplayManager;
import com.elveza.emlive.live.widget.room.SetPasswordDialog;
import com.elveza.emlive.live.widget.span.SpannableUtil;
import com.elveza.emlive.live.widget.userentrance.UserEnterManager;
import com.elveza.emlive.player.PlayerFactory;
import com.elveza.emlive.player.PlayerHandle;
import com.elveza.emlive.player.vod.VodPlayer;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.channel.model.Anchor;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserHeadInfo;
import com.elveza.emlive.svod.ChargeCallback;
import com.elveza.emlive.user.presenter.UserPresenter;
import com.elveza.emlive.user.presenter.impl.UserPresenterImpl;
import com.elveza.emlive.user.view.UserFollowView;
import com.elveza.emlivesdkandroid.PlayerEventListener;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView;
import com.elveza.live.ui.ScrollSpeedLinearLayoutManger;
import com.elveza.live.ui.ToastUtil;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;
import com.elribex.android.util.AppContext;
import com.elribex.android.util.ScreenUtil;
import com.elribex.android.util.ScreenshotUtil;
import com.elribex.android.util.StringUtil;
import com.elribex.android.util.TimeFormatter;
import com.elribex.android.util.haitunutil.DensityUtil;
import com.elribex.android.util.haitunutil.Logger;
import com.elribex.android.util.haitunutil.TouchUtil;
import com.elribex.android.util.haitunutil.ViewClickThrottle;
import com.pnikosis.materialishprogress.ProgressWheel;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class VodPlayFragment extends AbstractRtmpFragment implements SeekBar
        .OnSeekBarChangeListener, VodView, ChatView, DanmaView.DanmuClickListener,
        SetPasswordDialog.OnDialogMenuClickListener, UserFollowView, PlayerEventListener {

    /**
     * Static, so other classes can read it; it is set on landscape and portrait configuration
     * changes, but only while isLandscapeMode holds, and cleared in onDestroy.
     */
    public static boolean isLandscape = false;
    private static final String logTag = "VodPlayFragment";
    private static final long animDuration = 200;
    private static final String commentFragmentTag = "fragment_tag_comment";

    private Anchor anchor;
    private VodPresenter vodPresenter;
    private UserPresenter userPresenter2;
    private ProgressPresenter progressPresenter;
    private VodPlayer player;

    private PersonSheetDialog personSheetDialog2;

    private boolean isFullScreen;
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * 1 is the automatic mode that onNetStatus uses to follow the stream's orientation;
     * setFullScreen sets 2 when the screen turns landscape.
     */
    private int screenMode = 1;
    private int prevWidth = -1;
    private int prevHeight = -1;
    /**
     * Index into the record's segment lists; prepareRecord and showRecordInfo put it back to 0,
     * and playNextSegment advances it.
     */
    private int segmentIndex = 0;
    /**
     * Last duration passed to setTimeTexts, the unit of the player's progress events; it stays 0
     * until the first progress event, so seek-bar drags show no time before then.
     */
    private int totalDuration;
    private int playType = 1;

    /**
     * True once startPlay has handed a URL to the player, and false again after stopPlayer or
     * prepareRecord; resumePlayback uses it to choose between resume and a fresh start.
     */
    private boolean isPlaying2 = false;
    /**
     * Set by pausePlayback and cleared by resumePlayback, so only the first resume after each
     * pause does anything.
     */
    private boolean resumeOnStart = true;
    /**
     * True while the user drags the seek bar; updateProgress then leaves the bar alone so the
     * player does not pull the thumb away from the finger.
     */
    private boolean isSeeking = false;
    private boolean isPaused = false;

    /**
     * URL of the segment at segmentIndex; null when the record has no files, and startPlay returns
     * at once when it is empty.
     */
    private String videoUrl;
    /**
     * Last password typed into the password dialog, passed to every later loadRecord; it is null
     * until the dialog is confirmed.
     */
    private String password;

    private RecordEntity record;

    private ProgressWheel loadingWheel;
    private BaseGiftView giftView;
    private RelativeLayout giftLayout;

    private RelativeLayout changeToLandLayout;
    private ImageButton changeToLandBtn;
    private ImageButton changeToPortBtn;
    private View chatViewUp;
    private View mediaController;

    private ImageButton pauseBtn;
    private TextView segmentsText;
    private SeekBar progressSeekBar;
    private TextView curTimeText;
    private TextView totalTimeText;
    private ImageButton shareBtn;
    private ImageButton screenshotBtn;

    private ViewerAdapter viewerAdapter;
    private AnimationCallbacks screenshotHelper;

    private boolean isDirty = false;
    private boolean isReady = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vodPresenter = new VodPresenterImpl(this);
        userPresenter2 = new UserPresenterImpl(this);
        progressPresenter = new ProgressPresenterImpl(this);
        UserLinkHelper.getInstance().init();
    }

    @Override
    protected boolean shouldAutoPlay() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_vod_play;
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        bindViews2(view);
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        initComponents2();

        // Arguments decide the path: the record type carries a RecordEntity, and any other type
        // carries only a channel id, which findGiftItem loads.
        Bundle bundle = getArguments();
        int playType = bundle.getInt("extra_vod_play_type");
        if (playType == AppConstants.VOD_PLAY_TYPE_RECORD) {
            RecordEntity recordEntity = (RecordEntity) bundle.getSerializable("extra_record_entity");
            if (recordEntity != null) {
                ownChannelId = recordEntity.getId();
                record = recordEntity;

                // Encrypted record (view type 1) watched by someone other than its anchor: only
                // the password dialog appears, and loading waits for onSureMenuClick.
                if (recordEntity.getViewType() == 1 && !recordEntity.getAnchor().getId().equals(UserManager.getUserId
                        ())) {  // 录播列表加密
                    showChannelSecret((Channel) recordEntity);
                    super.showSetPasswordDialog();
                } else if (recordEntity.isChargeNotPaid() && (UserManager.getCurrentUser() == null || !recordEntity
                        .getAnchor().getId().equals(UserManager.getCurrentUser().getId()))) {
                    showChannelSecret((Channel) recordEntity);
                    initUserEnter();    // 收费录播未付费，先弹出付费对话框
                } else {
                    // Unlocked record: it plays at once if it already carries files, and is still
                    // reloaded so onRecordLoaded can fill in anchor, viewers and chat details.
                    if (recordEntity.getRecordFileSet() != null && recordEntity.getRecordFileSet().size() > 0) {//无加密  正常播放
                        playRecord(recordEntity);
                    }
                    vodPresenter.loadRecord(ownChannelId, password);

                }
            }
        } else {
            // Channel-id path: the player is made here directly, and findGiftItem starts with no
            // record until onRecordLoaded supplies one.
            showChannelSecret((Channel) null);

            player = new VodPlayer(AppContext.getAppContext());
            int channelId = bundle.getInt("extra_channel_id");
            findGiftItem(channelId);

            player.setVideoView(videoView);
            player.setListener(this);
        }
    }

    private void initUserEnter() {
        // Shows the pay dialog for the current record; once the charge succeeds the record is
        // reloaded with an empty password.
        showChargePayDialog(record, ownChannelId, new ChargeCallback() {
            @Override
            public void onCharged(RecordEntity recordEntity) {
                vodPresenter.loadRecord(ownChannelId, "");
            }
        });
    }

    @Override
    protected void showChannelSecret(Channel recordEntity) {
        // Keeps the media controller hidden while the secret overlay is up; resetUiForRecord makes
        // it visible again once a record is shown.
        super.showChannelSecret(recordEntity);
        mediaController.setVisibility(View.INVISIBLE);
    }

    private void playRecord(RecordEntity recordEntity) {
        // Asks PlayerFactory for a player keyed by the first segment URL and reuses that player
        // when it returns a handle; otherwise a new VodPlayer is made. Either way the player is
        // bound to videoView and this listener, then showRecordInfo loads the record's state.
        // Playback itself starts later, through startPlay.
        PlayerHandle playerHandle;
        playerHandle = PlayerFactory.create(recordEntity.getVideoRecordFilesByIndex(0));
        if(playerHandle != null){
            player = (VodPlayer) playerHandle.getPlayer();
            playerHandle.setListener(this);
        } else {
            player = new VodPlayer(AppContext.getAppContext());
        }
        player.setVideoView(videoView);
        player.setListener(this);
        showRecordInfo(recordEntity);
    }

    @Override
    protected ChatMsgAdapter createChatAdapter() {
        ChatMsgAdapter chatMsgAdapter = new ChatMsgAdapter(getActivity(), new ArrayList<ChatMessageItem>());
        chatMsgAdapter.setFragmentManager(getFragmentManager());
        chatMsgAdapter.setRedPacketEnabled(shouldAutoPlay());
        chatMsgAdapter.setChannelId(ownChannelId);
        chatMsgAdapter.setPresenter(userPresenter);
        chatMsgAdapter.setManagerMode(true);
        return chatMsgAdapter;
    }

    @Override
    protected void bindUserEnterManager(UserEnterManager userEnterManager) {
        userEnterManager.setReportUserPresenter(userPresenter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 996 is the screenshot permission result, passed on to ScreenshotUtil, which
            // then calls back onCaptured or onError.
            case 996:
                ScreenshotUtil.getInstance().onScreenshotResult(requestCode, resultCode, data, VodPlayFragment.this);
                break;
            // Request 10 comes back from the login screen that onLoginRequired opens: result 1
            // retries the load with the saved password, and any other result closes the screen.
            case 10:
                if (resultCode == 1) {
                    ToastUtil.showToast(R.string.phone_bind_success);
                    vodPresenter.loadRecord(ownChannelId, password);
                } else {
                    getActivity().finish();
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (screenshotHelper != null) {
            screenshotHelper.reset();
        }

        // Playback resumes here only while isNetworkAvailable is false; onStop pauses under the
        // same condition.
        if (!isNetworkAvailable) {
            resumePlayback();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (!isNetworkAvailable) {
            pausePlayback();
        }

        // Marks the fragment suspended so startPlay refuses to start, for example from a late
        // message-list callback, until resumePlayback clears the flag.
        isSuspended = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the player first so no further events reach views that are being torn down, then
        // resets the static landscape flag and releases each presenter.
        stopPlayer();
        EventBus.getDefault().post(new ShareBusEvent(4, 0));
        isLandscape = false;
        if (screenshotHelper != null) {
            screenshotHelper.release();
        }
        if (personSheetDialog2 != null) {
            personSheetDialog2.dismiss();
        }
        if (userPresenter2 != null) {
            userPresenter2.release();
        }
        if (vodPresenter != null) {
            vodPresenter.release();
        }
        if (progressPresenter != null) {
            progressPresenter.release();
        }
    }

    @Override
    protected void resumePlayback() {
        // If a stream was already started, it resumes unless the user paused it with the button.
        // If nothing has started and a URL is known, isSuspended is cleared first, because
        // startPlay returns while it is set.
        if (resumeOnStart) {
            if (isPlaying2) {
                if (!isPaused) {
                    player.resume();
                }
            } else if (player != null && !TextUtils.isEmpty(videoUrl)) {
                isSuspended = false;
                startPlay();
            }
        }

        resumeOnStart = false;
        isSuspended = false;
    }

    @Override
    protected void pausePlayback() {
        resumeOnStart = true;
        // Pauses only a stream that startPlay began, and only while the inherited isPlaying flag
        // is false; resetScrollState sets that flag after it has already stopped the player.
        if (!isPlaying && isPlaying2) {
            player.pause();
        }
    }

    @Override
    protected void stopPlayback() {
        stopPlayer();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The publisher avatar and header open the anchor's card; the card dialog is built in
        // loadPublisher, so nothing opens before an anchor is known.
        if (id == R.id.avatar_publisher || id == R.id.shape_host_top_layout) {
            Analytics.track("zx.zb.room.pic");
            if (personSheetDialog2 != null && !personSheetDialog2.isAdded()) {
                personSheetDialog2.isAtPersonForbid(true);
                // dialogTagSeed is incremented on each show, so every dialog gets its own fragment
                // tag.
                personSheetDialog2.show(getFragmentManager(), String.valueOf(AppConstants.dialogTagSeed++));
                EventTracker.getInstance().track("zbhf.zbym");
            }
        } else if (id == R.id.publisher_ticket_view) {
            if (anchor != null) {
                ProfileNavigator.openProfile(getContext(), anchor.getId());
            }
        } else if (id == R.id.mediacontroller_pause) {
            togglePlayPause();
        } else if (id == R.id.vod_share_btn) {
            ViewClickThrottle.throttle(shareBtn, 1000);
            shareRecord();
        } else if (id == R.id.user_follow_btn) {
            toggleFollow();
        } else if (id == R.id.vod_screenshot_btn) {
            // Screenshots are refused below API 21 with a toast.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ToastUtil.showToast(R.string.sdk_not_support);
                return;
            }
            ViewClickThrottle.throttle(screenshotBtn, 500);
            // The rotate button and the viewer list are hidden before the capture so they stay out
            // of the image; onError and onShareCancelled bring them back.
            if (isFullScreen) {
                changeToPortBtn.setVisibility(View.GONE);
            }
            topLayout.hideViewerList();
            ScreenshotUtil.getInstance().requestScreenshot(getActivity());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Layout changes only while isLandscapeMode holds: a landscape configuration switches to
        // full screen with the landscape chat layout, and portrait switches back.
        if (isLandscapeMode()) {
            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    setFullScreen(true);
                    initChatList();
                    isLandscape = true;
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    setFullScreen(false);
                    initSystemGift();
                    isLandscape = false;
                    break;
            }
        }
    }

    /**
     * Returns if the fragment is detached; sensor landscape lets the device use either landscape
     * direction, while the other choice forces portrait.
     */
    private void setOrientation(boolean toLandscape) {
        Activity activity = getActivity();
        if (activity == null || !isAdded()) {
            return;
        }

        if (toLandscape) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void initSystemGift() {
        // Portrait layout: any open panel is closed first, then the chat sits 144dp above the
        // bottom with an 88dp right margin, danmu gets 70dp of height, and gifts switch to
        // portrait mode.
        if (isPanelOpen) {
            isPanelOpen = false;
            slideOutPanel();
        }
        hidePortHint();
        RelativeLayout.LayoutParams chatviewlpu = (RelativeLayout.LayoutParams) chatViewUp.getLayoutParams();
        chatviewlpu.setMargins(0, 0, 0, DensityUtil.dip2px(144));
        chatViewUp.requestLayout();
        RelativeLayout.LayoutParams chatviewlp = (RelativeLayout.LayoutParams) messageLayout.getLayoutParams();
        chatviewlp.setMargins(0, 0, DensityUtil.dip2px(88), 0);
        RelativeLayout.LayoutParams dmlp = (RelativeLayout.LayoutParams) danmuLayout.getLayoutParams();
        dmlp.height = DensityUtil.dip2px(70);
        danmuLayout.requestLayout();
        topLayout.setCloseBtnState(true);
        topLayout.onViewerListChange2Portrait();
        giftDisplayManager.setInPortMode();
    }

    private void initChatList() {
        // Landscape counterpart of initSystemGift: 42dp bottom margin, 200dp right margin, 35dp
        // danmu height, the close button state set to false, and the portrait hint shown.
        if (isPanelOpen) {
            isPanelOpen = false;
            slideOutPanel();
        }
        RelativeLayout.LayoutParams chatviewlpu = (RelativeLayout.LayoutParams) chatViewUp.getLayoutParams();
        chatviewlpu.setMargins(0, 0, 0, DensityUtil.dip2px(42));
        chatViewUp.requestLayout();
        RelativeLayout.LayoutParams chatviewlp = (RelativeLayout.LayoutParams) messageLayout.getLayoutParams();
        chatviewlp.setMargins(0, 0, DensityUtil.dip2px(200), 0);
        RelativeLayout.LayoutParams dmlp = (RelativeLayout.LayoutParams) danmuLayout.getLayoutParams();
        dmlp.height = DensityUtil.dip2px(35);
        danmuLayout.requestLayout();
        giftDisplayManager.setInLandMode();
        topLayout.setCloseBtnState(false);
        topLayout.onViewerListChange2Land();
        showPortHint();
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        player.handlePlayEvent(event, param);
        switch (event) {
            case 2003:
                onPlayStarted();
                break;
            case 2004:
                onPlayResume();
                break;
            case 2005:
                updateProgress(param);
                break;
            case 2006:
                onPlayCompleted();
                break;

            case 2007:
                showBuffering();
                break;

            default:
                break;
        }
    }

    @Override
    public void onNetStatus(Bundle status) {
        // Status reports carry the stream size, which drives the layout; for records with screen
        // type 1 the size is never taken from the stream.
        player.handleNetStatus(status);

        if(record != null && record.getScreenType() == 1){
            return;
        }
        int w = status.getInt("VIDEO_WIDTH");
        int h = status.getInt("VIDEO_HEIGHT");
        // The first report, while both stored sizes are zero or below, is always taken. Later
        // reports count only when they flip orientation. Example: 720x1280 stored and 1280x720
        // reported is a flip, so the size is stored and the layout is rebuilt; 720x1280 then
        // 540x960 is ignored.
        if (videoWidth <= 0 && videoHeight <= 0) {
            videoWidth = w;
            videoHeight = h;
            registerBarrage();  //  init
        } else {
            if (screenMode == 1) {  // auto screen mode
                if (videoWidth < videoHeight && w > h) {
                    videoWidth = w;
                    videoHeight = h;
                    registerBarrage();
                } else if (videoWidth > videoHeight && w < h) {
                    videoWidth = w;
                    videoHeight = h;
                    registerBarrage();
                }
            } else if (videoWidth > videoHeight && w < h) {  // land screen mode
                videoWidth = w;
                videoHeight = h;
                setOrientation(false);
            }
        }
    }

    private void registerBarrage() {
        // Picks the player's play type from the layout mode: landscape mode shows the
        // rotate-to-land control, sized by adjustLayoutForRatio to the stored video size, and play
        // type 2; otherwise both rotate controls are hidden and play type is 1.
        if (isLandscapeMode()) {
            setPlayType(2);
            changeToLandLayout.setVisibility(View.VISIBLE);
            changeToPortBtn.setVisibility(View.GONE);
            adjustLayoutForRatio(changeToLandLayout, videoWidth, videoHeight);
        } else {
            setPlayType(1);
            changeToLandLayout.setVisibility(View.GONE);
            changeToPortBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        onSeekChanged(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Reports the position where the drag began to the presenter before updateProgress is
        // blocked.
        progressPresenter.onSeekStart(seekBar.getProgress());
        isSeeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The bar's max is the duration from the last progress event, so its position is already
        // in the player's units and goes straight to seekTo. Gifts on screen are cleared because
        // they belong to the old time.
        int pos = seekBar.getProgress();
        player.seekTo(pos);
        giftDisplayManager.reset();
        progressPresenter.onSeekEnd(pos);
        isSeeking = false;
    }


    @Override
    public void onGetUserInfoSucceed(User user) {
        // Fills the anchor with the fetched user, then reloads the publisher with reloadOnly true,
        // which refreshes the follow button and does not ask for the user again.
        anchor.updateFromUser(user);
        loadPublisher(true);
    }

    @Override
    public void onGetUserInfoFailed() {
        // do nothing
    }

    @Override
    public void onAddFollowSucceed(String msg) {
        ToastUtil.showToast(msg);
        record.getAnchor().setIsFollow(true);
        topLayout.setFollowButtonVisibility(View.GONE);
    }

    @Override
    public void onAddFollowFailed(String msg) {
        topLayout.setFollowButtonText(R.string.followed);
        ToastUtil.showToast(msg);
    }

    @Override
    public void onCancelFollowSucceed(String msg) {
        topLayout.setFollowButtonText(R.string.followed);
        ToastUtil.showToast(msg);
        record.getAnchor().setIsFollow(false);
        topLayout.setFollowButtonVisibility(View.VISIBLE);
    }

    @Override
    public void onCancelFollowFailed(String msg) {
        topLayout.setFollowButtonText(R.string.followed_already);
        ToastUtil.showToast(msg);
    }

    @Override
    public void onAddFollowNetWorkErr() {
        topLayout.setFollowButtonText(R.string.followed);
        ToastUtil.showToast();
    }

    @Override
    public void onCancelFollowNetWorkErr() {
        topLayout.setFollowButtonText(R.string.followed_already);
        ToastUtil.showToast();
    }

    @Override
    public void onRecordLoaded(RecordEntity record) {
        if(passwordDialog != null && passwordDialog.isVisible()){        //  弹出的 "输入频道密码界面"
            passwordDialog.dismiss();
            hideKeyboard();
            playRecord(record);
        } else if (this.record == null) {
            showRecordInfo(record);
        } else if (this.record.getRecordFileSet() == null || this.record.getRecordFileSet().size() == 0){ //  不加密或 输入密码后  返回录播数据
            playRecord(record);
        } else {
            this.record = record;
        }
        userPresenter2.refreshUser();
        topLayout.setPublisherView(record, true);
        updateViewerCount();
        chatAdapter.setChannelCode(record.getAnchor().getId());
        viewerAdapter.setTopUsers(record.getTopUsers());
        viewerAdapter.notifyDataSetChanged();

        messageLayout.setVisibility(View.VISIBLE);

        LiveSessionManager.setCurrentAnchor(record.getAnchor());
    }

    @Override
    public void onLoginRequired(String msg) {
        // Opens the home screen with request code 10; onActivityResult reloads or closes on
        // return.
        ToastUtil.showToast(msg);
        Navigator.startActivityForResult(getActivity(), HomeRouter.getHomeIntent(), 10);
    }

    @Override
    public void onLoadError(String msg) {
        if (record == null) {
            getActivity().finish();
            ToastUtil.showToast(msg);
        }
    }

    @Override
    public void onEmptyRecord() {
        if (record == null) {
            getActivity().finish();
            ToastUtil.showToast();
        }
    }

    @Override
    public void onShareReward(GetShareRewardResponse response) {
        if (response != null && response.getData() != null && response.getData().isReward()) {
            new MaterialDialog
                    .Builder(getContext())
                    .content(StringUtil.isNotEmpty(response.getMessage()) ? response.getMessage()
                            : getString(R.string.share_success_reward))
                    .positiveText(getString(R.string.sure))
                    .show();
        }
    }

    @Override
    public void onPasswordCheckFailed(String msg) {   // 频道加密检测失败  重新弹出对话框
        ToastUtil.showToast(msg, 2);
        super.showSetPasswordDialog();
    }

    @Override
    public void onPasswordChecked(String msg) {   // 频道加密检测成功
        // Once the password check passes, the payment step follows, and its callback loads the
        // record.
        initUserEnter();
    }

    @Override
    public void onPasswordWrong(String msg) {   // 频道密码输入错误  清空已输入的密码
        ToastUtil.showToast(msg, 2);
        // The dialog stays open with its input emptied for another try.
        passwordDialog.clearPassword();
    }

    @Override
    public void onAnimationReset() {
        if (screenshotHelper != null) {
            screenshotHelper.reset();
        }
    }

    @Override
    public void onMessageListLoaded(final boolean hasMoreMsg) {
        if (!hasMoreMsg) {
            return;
        }
        if (isAdded()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isAdded() && !isNetworkAvailable) {
                        startPlay();
                    }
                }
            });
        }
    }

    @Override
    public void onMessageListFailed(boolean hasMoreMsg) {
        Logger.d(logTag, "em_vod onGetMessageListFailed");
        if (!hasMoreMsg) {
            return;
        }
        if (isAdded()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isAdded() && !isNetworkAvailable) {
                        startPlay();
                    }
                }
            });
        }
    }

    @Override
    public void onChannelEvent(int eventId, Object data) {
        // Event 100 is read as a channel text message and shown on mainHandler if the fragment is
        // still added; every other id goes to the base class dispatcher.
        switch (eventId) {
            case 100:
                final LvbIM_ChannelMessage message = (LvbIM_ChannelMessage) data;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            handleTextMessage(message.Sender, message.Content);
                        }
                    }
                });
                break;
            default:
                dispatchChannelMessage(eventId, data);
                break;
        }
    }

    @Override
    public void onChatReset() {
        chatAdapter.clearMessages();

        if (sysMsgText != null) {
            chatAdapter.addMessage(ChatMessageItem.createSystemMessage(sysMsgText));
        }
    }

    @Override
    public void onChatMessagesLoaded(final List<ChatMessageItem> messages) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    chatAdapter.addMessages(messages);
                }
            }
        });
    }

    public void onSwipeTouch(MotionEvent ev) {
        handleSwipeTouch(ev);
    }

    /**
     * The area spans the media controller's on-screen top and height, and the full screen width
     * from its left edge. Example: a controller at y 1500 that is 120px tall accepts touches with
     * y strictly between 1500 and 1620; the edges are excluded.
     */
    private boolean isTouchInVideoArea(MotionEvent ev) {
        int[] coordinates = {0, 0};
        mediaController.getLocationOnScreen(coordinates);

        int top = coordinates[1];
        int left = coordinates[0];
        int bottom = top + mediaController.getHeight();
        int right = left + TouchUtil.getScreenWidth();

        return ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom;
    }

    @Override
    protected void onSwipeScroll(int deltaX) {
        topLayout.setTranslation(deltaX);
        danmuLayout.setX(danmuLayout.getX() + deltaX);
        giftView.setX(giftView.getX() + deltaX);
        giftLayout.setX(giftLayout.getX() + deltaX);
        periscopeLayout.setX(periscopeLayout.getX() + deltaX);
        messageLayout.setX(messageLayout.getX() + deltaX);
        userEnterLayout.setX(userEnterLayout.getX() + deltaX);
        translateTopViews(deltaX);
        systemGiftManager.setTranslate(deltaX);
        ((ScrollSpeedLinearLayoutManger) messageLayout.getRecyclerView().getLayoutManager()).setScrollEnabled(false);
    }

    @Override
    protected List<Animator> createSlideAnimators(float off1, float off2) {
        List<Animator> animators = new ArrayList<Animator>();
        animators.addAll(topLayout.getClearAnimators(off1, off2));
        animators.add(ObjectAnimator.ofFloat(danmuLayout, "translationX", off1, off2));
        animators.add(ObjectAnimator.ofFloat(giftView, "translationX", off1, off2));
        animators.add(ObjectAnimator.ofFloat(giftLayout, "translationX", off1, off2));
        animators.add(ObjectAnimator.ofFloat(periscopeLayout, "translationX", off1, off2));
        animators.add(ObjectAnimator.ofFloat(messageLayout, "translationX", off1, off2));
        animators.add(ObjectAnimator.ofFloat(userEnterLayout, "translationX", off1, off2));
        animators.addAll(createTopAnimators(off1, off2));
        animators.add(systemGiftManager.getClearAnimators(off1, off2));
        return animators;
    }

    private void translateTopViews(int deltaX) {
        // The title, share and pause buttons move with the swipe; the screenshot button moves only
        // when it exists in the layout.
        View titleText = mediaController.findViewById(R.id.vod_play_txt);
        titleText.setX(titleText.getX() + deltaX);
        shareBtn.setX(shareBtn.getX() + deltaX);
        pauseBtn.setX(pauseBtn.getX() + deltaX);

        if (screenshotBtn != null) {
            screenshotBtn.setX(screenshotBtn.getX() + deltaX);
        }
    }

    private List<Animator> createTopAnimators(float off1, float off2) {
        // Animator counterpart of translateTopViews, with the same optional screenshot button.
        List<Animator> animators = new ArrayList<Animator>();
        animators.add(ObjectAnimator.ofFloat(mediaController.findViewById(R.id.vod_play_txt), "translationX", off1, off2));
        animators.add(ObjectAnimator.ofFloat(shareBtn, "translationX", off1, off2));
        animators.add(ObjectAnimator.ofFloat(pauseBtn, "translationX", off1, off2));

        if (screenshotBtn != null) {
            animators.add(ObjectAnimator.ofFloat(screenshotBtn, "translationX", off1, off2));
        }

        return animators;
    }

    @Override
    protected void slideOutPanel() {
        float offset = ScreenUtil.getScreenWidth(getContext());
        animateTranslation(offset, 0.0F, animDuration, new DecelerateInterpolator());
    }

    @Override
    protected void animateTranslation(float off1, float off2, long time, Interpolator interpolator) {
        // Negative durations are logged and skipped; a zero duration still builds and starts the
        // set.
        if (time < 0) {
            Logger.w(logTag, "getClearLiveAnim time == 0");
            return;
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(interpolator);
        // All slide animators run together, sharing the interpolator and duration.
        animatorSet.playTogether(createSlideAnimators(off1, off2));
        animatorSet.setDuration(time);
        animatorSet.start();
    }

    @Override
    public boolean isTouchInterceptable(MotionEvent ev) {
        // A touch in the chat area only enables swiping and is not intercepted; touches on the
        // viewer list or the video area are intercepted.
        boolean isInterceptable = false;
        if (isTouchInMessageArea(ev)) {
            isSwipeEnabled = true;
        } else if (isTouchInMessageArea(ev) || topLayout.isChannelViewerFocus(ev)
                || isTouchInVideoArea(ev)) {
            isInterceptable = true;
        }

        return isInterceptable;
    }

    private void findGiftItem(int id) {
        // Channel-id path: the id is stored, the UI is reset with no record, and the record is
        // requested; the result arrives in onRecordLoaded.
        this.ownChannelId = id;
        RecordEntity recordEntity = null;
        showRecordInfo(recordEntity);

        vodPresenter.loadRecord(ownChannelId, password);
    }

    private void showRecordInfo(RecordEntity record) {
        // Order matters. prepareRecord stores the record and URL, resetUiForRecord refreshes the
        // views, and resetPlaybackState clears the size and orientation. The record's own size is
        // then applied, so the layout matches the new record rather than the last stream.
        prepareRecord(record);
        resetUiForRecord();
        resetPlaybackState();

        if (record != null) {
            videoWidth = record.getWidth();
            videoHeight = record.getHeight();
            registerBarrage();
        }
        int srcId;

        // Progress is reported under the record id, or under the channel id when there is no
        // record.
        if (this.record != null) {
            srcId = this.record.getId();
        } else {
            srcId = ownChannelId;
        }

        if (this.record != null) {
            // The presenter starts with the first segment's duration; playNextSegment updates it
            // for each later segment.
            int segmentDuration = this.record.getVideoRecordFileDurationByIndex(0);
            progressPresenter.setSegmentDuration(segmentDuration);
            Logger.d(logTag, "em_vod set CurrentDuration:" + segmentDuration);
        }

        if (record != null) {
            RecordEntity recordEntity = null;
            if (this.record != null) {
                recordEntity = this.record;
            }
            // The total is the sum of all segment durations, and the start time is formatted as
            // yyyyMMdd for the presenter. At this point this.record equals the argument, so
            // getTotalDuration never gets null.
            progressPresenter.setTotalDuration(getTotalDuration(recordEntity));
            CharSequence recordDate = DateFormat.format("yyyyMMdd", record.getStartTime());
            String dateString = null;
            if (recordDate != null) {
                dateString = recordDate.toString();
            }
            progressPresenter.setRecordInfo(record.getAnchor().getId(), srcId, dateString);
        }
    }

    /**
     * Sums every segment duration. Example: [600000, 300000] gives 900000; an empty list gives 0.
     */
    private int getTotalDuration(@NonNull RecordEntity entity) {
        List<Integer> durations = entity.getVideoRecordFileDuration();
        int totalDuration = 0;
        for (int duration : durations) {
            totalDuration += duration;
        }
        Logger.d(logTag, "em_vod has:" + durations.size() + " periods, total duration is:" +
                totalDuration);
        return totalDuration;
    }

    private void resetPlaybackState() {
        // Clears progress, size and play type and hides both rotate controls. With the size just
        // zeroed, isPortraitLocked holds only when portrait is already requested and screenMode is
        // 2; otherwise portrait is requested again.
        progressPresenter.reset();
        resetSize();
        playType = 1;
        changeToLandLayout.setVisibility(View.GONE);
        changeToPortBtn.setVisibility(View.GONE);
        if (!isPortraitLocked()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void resetSize() {
        videoWidth = 0;
        videoHeight = 0;
    }

    /**
     * Clears the play flags and stores the record. The URL is set only when the record has at
     * least one file and an anchor: it returns true with segment 0's URL, and false with a null
     * URL otherwise.
     */
    private boolean prepareRecord(RecordEntity record) {
        isPlaying2 = false;
        isSeeking = false;
        isPaused = false;

        this.record = record;
        if (this.record != null) {
            anchor = this.record.getAnchor();
        }

        if (this.record != null && this.record.getVideoRecordFiles() != null && this.record.getVideoRecordFiles().size() != 0 && this.record.getAnchor()
                != null) {
            segmentIndex = 0;
            ownChannelId = this.record.getId();
            videoUrl = this.record.getVideoRecordFilesByIndex(segmentIndex);
            return true;
        } else {
            segmentIndex = 0;
            videoUrl = null;
        }

        return false;
    }

    private void resetUiForRecord() {
        // Rebuilds publisher, viewer count, segment label and chat for the current record. The
        // seek bar and time labels are reset only when the player is not playing, so a running
        // stream keeps its progress.
        loadPublisher(false);

        if (record != null) {
            updateViewerCount();
            updateSegmentText(record.getVideoRecordFiles().size());
        }

        chatAdapter.clearMessages();
        chatAdapter.setChannelId(ownChannelId);

        if (sysMsgText != null) {
            chatAdapter.addMessage(ChatMessageItem.createSystemMessage(sysMsgText));
        }

        giftDisplayManager.reset();

        if (player == null || !player.isPlaying()) {
            progressSeekBar.setProgress(0);
            progressSeekBar.setEnabled(false);
            curTimeText.setText(R.string.vod_progress_placeholder);
            totalTimeText.setText(R.string.vod_progress_placeholder);
        }

        if (record != null) {
            mediaController.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With reloadOnly false the anchor's user is fetched, and onGetUserInfoSucceed comes back with
     * true, which refreshes the follow button and does not fetch again. The card dialog is rebuilt
     * on each call. The blurred loading background uses the record's anchor avatar, set together
     * with anchor in prepareRecord.
     */
    private void loadPublisher(boolean reloadOnly) {
        if (anchor != null) {
            String publisherId = anchor.getId();
            if (!reloadOnly) {
                userPresenter2.loadUser(publisherId);
            }
            personSheetDialog2 = PersonSheetDialog.newInstance(publisherId,
                    publisherId, anchor.getUser(), ownChannelId);
            personSheetDialog2.setReportUserPresenter(userPresenter);
            topLayout.setPublisherView(anchor, false);
            personSheetDialog2.isAtPersonForbid(true);
            if (reloadOnly) {
                updateFollowButton();
            }else {
                loadingView.setBlurBackground(record.getAnchor().getAvatarUrl());
            }
            showUserEnter(ownChannelId,anchor.getId());
        }
    }

    private void updateFollowButton() {
        // Acts only when logged in and the anchor has an id: the button hides for one's own anchor
        // or an anchor already followed, and shows otherwise.
        if (AccountManager.getCurrentUser() != null && anchor != null && !TextUtils.isEmpty(anchor.getId())) {
            if (anchor.getId().equals(AccountManager.getCurrentUser().getUid())
                    || anchor.isIsFollow()) {
                topLayout.setFollowButtonVisibility(View.GONE);
            } else if (!anchor.isIsFollow()) {
                topLayout.setFollowButtonVisibility(View.VISIBLE);
            }
        }
    }

    private void showLoading() {
        // ensureLoadingView runs first because loadingView may not exist yet; the slow-loading
        // hint text is set each time.
        ensureLoadingView();
        if (loadingView != null) {
            loadingView.showLoadingView();
            loadingView.setLoadingTooSlowView(AppContext.getAppContext().getString(R.string.vodplay_loading_too_slow));
        }
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.hiddenLoadingView();
        }
    }

    public void showLivePlaying() {
        if (loadingView != null) {
            loadingView.setWaitViewStatusLivePlaying();
        }
    }

    private void showBuffering() {
        // Visibility is changed only when it differs, so repeated buffering events do not reset
        // the wheel.
        if (loadingWheel != null) {
            if (loadingWheel.getVisibility() != View.VISIBLE) {
                loadingWheel.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideBuffering() {
        if (loadingWheel != null) {
            if (loadingWheel.getVisibility() != View.GONE) {
                loadingWheel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Needs a player; setPlayType and startPlay call this after the player exists.
     */
    private void applyPlayType() {
        player.setPlayType(playType);
    }

    private void setPlayType(int playType) {
        this.playType = playType;
        applyPlayType();
    }

    private void startPlay() {
        // Returns without playing if the activity is finishing, the fragment is suspended, or no
        // URL is known; the stored play type is applied before play.
        if (getActivity().isFinishing()) {
            return;
        }

        if (isSuspended) {
            return;
        }

        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }

        applyPlayType();
        // HLS records pass format 3, as the inline note says, and others pass 2; isPlaying2 is set
        // only after play has been called.
        if (record != null && record.isRecordFileHLS()) {
            player.play(videoUrl, 3); //HLS
        } else {
            player.play(videoUrl, 2);
        }
        isPlaying2 = true;
    }

    /**
     * Stops the player and detaches listener and video view so no more events reach this fragment;
     * the player reference itself is kept.
     */
    private void stopPlayer() {
        hideBuffering();
        isPlaying2 = false;

        if (player != null) {
            player.stop();
            player.setListener((PlayerEventListener) null);
            player.setVideoView((EMLiveVideoView) null);
        }
    }

    private void onPlayCompleted() {
        // Plays the next segment when there is one. After the last one the player is stopped,
        // unless the inherited isPlaying flag says resetScrollState already did it, and the record
        // screen opens.
        if (hasNextSegment()) {
            playNextSegment();
        } else {
            if (!isPlaying) {
                stopPlayer();
            }
            exitToRecord();
        }
    }

    private void exitToRecord() {
        // Opens the record screen for the current record, then finishes this activity if it is
        // still attached.
        Navigator.openRecord(getActivity(), record);
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    private void onPlayResume() {
        hideBuffering();
        progressSeekBar.setEnabled(true);
    }

    private void onPlayStarted() {
        showLivePlaying();
        hideBuffering();
        hideLoading();
    }

    private void updateProgress(Bundle param) {
        // While not seeking, the bar's max is set to the event duration and its position to the
        // event progress; the presenter gets the progress even during a drag.
        int progress = param.getInt("EVT_PLAY_PROGRESS");
        int duration = param.getInt("EVT_PLAY_DURATION");
        if (!isSeeking && progressSeekBar != null) {
            progressSeekBar.setMax(duration);
            progressSeekBar.setProgress(progress);
            setTimeTexts(progress, duration);
        }
        progressPresenter.updateProgress(progress);
    }

    private void onSeekChanged(int progress) {
        // Labels change during a drag only after a progress event has set totalDuration.
        if (totalDuration > 0) {
            setTimeTexts(progress, totalDuration);
        }
    }

    /**
     * Stores the duration for onSeekChanged and formats whole seconds by integer division.
     * Example: 125500 and 600000 become 125 and 600 before formatting.
     */
    private void setTimeTexts(int progress, int duration) {
        totalDuration = duration;
        String pos = TimeFormatter.format(progress / 1000);
        String dur = TimeFormatter.format(duration / 1000);
        curTimeText.setText(pos);
        totalTimeText.setText(dur);
    }

    /**
     * Counts segments by the duration list. Example: with three durations, indices 0 and 1 have a
     * next segment and index 2 does not; a missing list or record counts as no next segment.
     */
    private boolean hasNextSegment() {
        return record != null && record.getVideoRecordFileDuration() != null && segmentIndex < record.getVideoRecordFileDuration().size() - 1;
    }

    private void playNextSegment() {
        // Moves to the next segment's URL and duration and stops the current stream before
        // startPlay, which still applies its own guards.
        ToastUtil.showToast(R.string.vod_tip_play_next);
        segmentIndex++;
        videoUrl = record.getVideoRecordFilesByIndex(segmentIndex);
        int segmentDuration = record.getVideoRecordFileDurationByIndex(segmentIndex);
        progressPresenter.setCurrentSegmentDuration(segmentDuration);
        Logger.i(videoUrl + ", " + segmentDuration);
        if (player != null) {
            player.stop();
        }
        startPlay();
    }

    private void updateSegmentText(int count) {
        // The label shows only when there are two or more segments, with the count filled into the
        // format string.
        if (count < 2) {
            segmentsText.setVisibility(View.GONE);
        } else {
            segmentsText.setVisibility(View.VISIBLE);
            segmentsText.setText(String.format(AppContext.getAppContext().getString(R.string
                    .vod_segments), count));
        }
    }

    private void showPauseButton() {
        pauseBtn.setBackgroundResource(R.drawable.mediacontroller_pause_button);
        isPaused = false;
    }

    private void updateViewerCount() {
        // Viewer counts are shown only for records with view type 0.
        if (record.getViewType() == 0) {
            topLayout.setViewerCount(record.getViewerCount());
        }
    }

    private void toggleFollow() {
        // The record's anchor follow flag picks unfollow or follow; the follow callbacks update
        // the flag and the button.
        topLayout.showFollowLoading();
        if (record.getAnchor().isIsFollow()) {
            userPresenter2.cancelFollow();
        } else {
            userPresenter2.addFollow(record.getId());
        }
        EventTracker.getInstance().track("zbhf.gzzb");
    }

    private void togglePlayPause() {
        // Pausing also hides the buffering wheel and shows the play icon; resuming shows the pause
        // icon. The flag flips only after the player call.
        if (!isPaused) {
            hideBuffering();
            player.pause();
            pauseBtn.setBackgroundResource(R.drawable.mediacontroller_play_button);
        } else {
            player.resume();
            pauseBtn.setBackgroundResource(R.drawable.mediacontroller_pause_button);
        }

        isPaused = !isPaused;
    }

    private void shareRecord() {
        // The title falls back to the anchor's nickname plus the "的直播" suffix, and the description
        // to a default string; the anchor avatar is the share image.
        Analytics.track("zx.zb.room.share");
        if (record != null) {
            String shareTitle = record.getShareTitle();
            if (TextUtils.isEmpty(shareTitle)) {
                shareTitle = record.getAnchor().getNickname() + "的直播";
            }
            String shareDescribe = record.getShareIntro();
            if(TextUtils.isEmpty(shareDescribe)) {
                shareDescribe = getString(R.string.share_people);
            }
            String shareImg = record.getAnchor().getAvatarUrl();
            SocialShareScene shareBag = new SocialShareScene(3,
                    getString(R.string.app_name), shareTitle, shareDescribe, shareImg, record.getShareUrl());
            shareBag.setMergeTitleDesc(true);
            com.vellebex.android.socialsdk.SharePanel.show(getActivity(), shareBag, null, record.getSharedDescribe());
        }
    }

    /**
     * Runs from bindViews after the base views are bound; initComponents2 relies on every view
     * found here.
     */
    private void bindViews2(View rootView) {
        showTicketArrow();
        bindControllerViews(rootView);
        loadingWheel = (ProgressWheel) rootView.findViewById(R.id.play_loading);
        giftView = (BaseGiftView) rootView.findViewById(R.id.gift_view);
        giftLayout = (RelativeLayout) rootView.findViewById(R.id.gift_layout);
        changeToLandLayout = (RelativeLayout) rootView.findViewById(R.id.change_to_land_layout);
        changeToLandBtn = (ImageButton) rootView.findViewById(R.id.change_to_land_btn);
        changeToPortBtn = (ImageButton) rootView.findViewById(R.id.change_to_port_btn);
        chatViewUp = rootView.findViewById(R.id.chat_view_up);
    }

    /**
     * Runs from initComponents2 before initComponents reads the arguments, so the gift view gets
     * the channel id ownChannelId holds at that moment.
     */
    private void initGiftView() {
        giftView.setCommonShowView(giftLayout);
        giftView.setChannelId(ownChannelId);
        giftView.setAnchorId("");
        giftView.setReportUserPresenter(userPresenter);
        giftView.isAtPersonForbid(true);
        giftView.setIsManager(false);
        giftView.setFragmentManager(getChildFragmentManager());
    }

    private void bindControllerViews(View rootView) {
        progressSeekBar = (SeekBar) rootView.findViewById(R.id.mediacontroller_progress);
        // Zero padding lets the bar reach the controller's edges.
        progressSeekBar.setPadding(0, 0, 0, 0);
        mediaController = rootView.findViewById(R.id.media_controller);
        pauseBtn = (ImageButton) rootView.findViewById(R.id.mediacontroller_pause);
        curTimeText = (TextView) rootView.findViewById(R.id.mediacontroller_text_cur_time);
        totalTimeText = (TextView) rootView.findViewById(R.id.mediacontroller_text_total_time);
        segmentsText = (TextView) rootView.findViewById(R.id.mediacontroller_text_segments);
        shareBtn = (ImageButton) rootView.findViewById(R.id.vod_share_btn);
        screenshotBtn = (ImageButton) rootView.findViewById(R.id.vod_screenshot_btn);
    }

    private void initComponents2() {
        // initGiftView must come before GiftDisplayManager is built, since the manager wraps the
        // configured gift view; the rotate buttons only request an orientation, and
        // onConfigurationChanged rebuilds the layout.
        showLoading();
        initPublisherView();
        initViewerList();
        initGiftView();
        bindListeners();
        giftDisplayManager = new GiftDisplayManager(giftView);

        changeToLandBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOrientation(true);
            }
        });

        changeToPortBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOrientation(false);
            }
        });
    }

    private void bindListeners() {
        // This fragment's onClick handles the video view, pause, share and screenshot clicks.
        videoView.setOnClickListener(this);
        progressSeekBar.setOnSeekBarChangeListener(this);
        pauseBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        screenshotBtn.setOnClickListener(this);
    }

    private void initViewerList() {
        // The viewer adapter starts empty; onRecordLoaded fills it with the record's top users.
        viewerAdapter = new ViewerAdapter(getContext(), new ArrayList<>());
        viewerAdapter.setFragmentManager(getFragmentManager());
        viewerAdapter.setChannelId(ownChannelId);
        viewerAdapter.setPresenter(userPresenter);
        topLayout.setViewerAdapter(viewerAdapter);
    }

    private void initPublisherView() {
        // The follow button starts hidden until updateFollowButton knows the viewer and anchor.
        topLayout.setFollowButtonVisibility(View.GONE);
        topLayout.setPublisherClickListener(this);
        topLayout.setUserFollowButtonClickListener(this);
        topLayout.setTicketViewClickListener(this);
    }

    private void setFullScreen(boolean fullScreen) {
        // Full screen hides the land button, shows the port button and uses play type 1. Leaving
        // it picks by stream shape. Example: a 1280x720 video shows the land button and uses play
        // type 2, while 720x1280 hides it and uses play type 1.
        screenMode = fullScreen ? 2 : 1;
        if (fullScreen) { // landscape based on screen orientation
            changeToLandLayout.setVisibility(View.GONE);
            changeToPortBtn.setVisibility(View.VISIBLE);
            isFullScreen = true;
            setPlayType(1);
        } else { // portrait based on screen orientation
            changeToPortBtn.setVisibility(View.GONE);
            isFullScreen = false;
            if (videoWidth > videoHeight) {// landscape based on video stream
                changeToLandLayout.setVisibility(View.VISIBLE);
                setPlayType(2);
            } else {// portrait based on video stream
                changeToLandLayout.setVisibility(View.GONE);
                setPlayType(1);
            }
        }
    }

    /**
     * True when portrait is requested while the content is in landscape mode.
     */
    private boolean isPortraitLocked() {
        return getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && isLandscapeMode();
    }

    /**
     * Landscape mode holds for a wider-than-tall video unless the record's screen type is 1, or
     * whenever screenMode is 2. Example: 1280x720 with screen type 0 gives true; with screen type
     * 1 it depends only on screenMode.
     */
    private boolean isLandscapeMode() {
        return (videoWidth > videoHeight && (record == null || record.getScreenType() != 1)) || screenMode == 2;
    }

    @Override
    public void onCaptured(Bitmap bitmap) {
        screenshotHelper = new AnimationCallbacks(getActivity());
        screenshotHelper.show(bitmap, VodPlayFragment.this, true, true);
    }

    @Override
    public void onError(@NonNull Exception e) {
        showControlsDelayed();
        topLayout.showViewerList();
        ToastUtil.showToast(getString(R.string.screenshot_failure));
    }

    @Override
    public void onSaved(final String absoluteIconPath) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (screenshotHelper != null) {
                    screenshotHelper.showSavedPath(absoluteIconPath);
                }
                ToastUtil.showToast(getString(R.string.saved_screenshot));
                screenshotHelper.dismiss();
            }
        });
    }

    @Override
    public void onSaveFailed() {
        // Shows the failure toast and asks the helper to show its failure state, if a helper
        // exists.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(getString(R.string.not_saved_screenshot));
                if (screenshotHelper != null) {
                    screenshotHelper.showFailure();
                }
            }
        });
    }

    @Override
    public void onShareCancelled() {
        topLayout.showViewerList();
        showControlsDelayed();
    }

    @Override
    public void onLockChanged(boolean isLock) {
        // do nothing
    }

    private void showControlsDelayed() {
        // After 60 ms the rotate-to-port button and close-button state are restored, and only in
        // full screen.
        Handler handler = new Handler();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (isFullScreen) {
                    changeToPortBtn.setVisibility(View.VISIBLE);
                    topLayout.setCloseBtnState(false);
                }
            }
        };

        handler.postDelayed(runnable, 60);
    }

    @Override
    public void onDanmuClicked(final Danmaku danmaku) {
        if (personSheetDialog != null) {
            personSheetDialog.dismiss();
        }
        if (!SpannableUtil.isSNH48(danmaku.getUserId())) {
            personSheetDialog = PersonSheetDialog.newInstance(danmaku.getUserId(), "",
                    new UserHeadInfo(danmaku.getAvatar(), danmaku.getIdentity(),
                            danmaku.getLevel(),
                            UserManager.getInstance().getDisplayName(danmaku.getUserId(), danmaku.getNickname())),
                    ownChannelId);
            personSheetDialog.setReportUserPresenter(userPresenter);
            personSheetDialog.isAtPersonForbid(true);

            if (!personSheetDialog.isAdded()) {
                personSheetDialog.show(getFragmentManager(), String.valueOf(AppConstants.dialogTagSeed++));
            }
        }
    }

    /**
     * Finishes the activity and stops the player, then sets isPlaying so pausePlayback and
     * onPlayCompleted make no further player calls.
     */
    public void resetScrollState() {
        getActivity().finish();
        stopPlayer();
        isPlaying = true;
    }

    @Override
    public void onCloseClicked() {
        Analytics.track("zx.zb.room.close");
        resetScrollState();
    }

    @Override
    public void onCancelMenuClick() {
        passwordDialog.dismiss();
        getActivity().finish();
    }

    @Override
    public void onSureMenuClick(String string) {
        this.password = string;
        vodPresenter.loadRecord(ownChannelId, string);
    }
}
