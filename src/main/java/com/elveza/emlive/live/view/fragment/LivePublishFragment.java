/*
 * Runs the broadcaster side of a live stream. It creates and configures a TXLivePusher in
 * onCreate, then starts the camera preview once camera and microphone permissions are granted. A
 * publish request goes through LivePublishPresenter; on success the channel is cached, the IM room
 * is entered, a countdown appears and RTMP pushing starts, and the push URL is cached with an
 * expiry so reconnects can tell when to fetch a new one. onStop pauses the push and schedules a
 * runnable that ends the live after five minutes in the background, which onResume cancels. Push
 * SDK events, IM channel and system messages drive retry and notice dialogs that can end the live,
 * while red-packet messages are queued and shown one at a time.
 */
package com.elveza.emlive.live.view.fragment;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.im.ImClient;
import com.elveza.android.im.bean.RedPacketMessage;
import com.elveza.android.im.bean.SystemMessage;
import com.elveza.android.im.bean.proto.LvbIM_Channel;
import com.elveza.android.im.config.ImConfigUtil;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.AppUtils;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.ScreenCaptureUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.InputUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.PermissionUtil;
import com.elveza.cache.CacheManager;
import com.elveza.emlive.AppLifecycle;
import com.elveza.emlive.R;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.navigation.PermissionNavigator;
import com.elveza.emlive.common.permission.PermissionHelper;
import com.elveza.emlive.common.screenshot.ScreenshotShareHelper;
import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.common.widget.LoadingButton;
import com.elveza.emlive.common.widget.PopupMenu;
import com.elveza.emlive.home.view.activity.HomeActivity;
import com.elveza.emlive.live.presenter.LivePublishPresenter;
import com.elveza.emlive.live.presenter.impl.LivePublishPresenterImpl;
import com.elveza.emlive.live.presenter.impl.LiveRoomPresenterImpl;
import com.elveza.emlive.live.state.PublishState;
import com.elveza.emlive.live.view.LivePublishView;
import com.elveza.emlive.live.widget.BeautySelectView;
import com.elveza.emlive.live.widget.CountDownView;
import com.elveza.emlive.live.widget.gift.RedPacketGetView;
import com.elveza.emlive.live.widget.music.MusicManager;
import com.elveza.emlive.sdk.SdkManager;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.event.model.SdkEvent;
import com.elveza.emlive.sdk.song.model.SongInfo;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.emlive.user.presenter.ManagerEditPresenter;
import com.elveza.emlive.user.presenter.impl.ManagerEditPresenterImpl;
import com.elveza.emlive.user.view.ManagerListView;
import com.elveza.haitunlive.push.manager.LivePushState;
import com.elveza.live.ui.KProgressHUD;
import com.elveza.live.ui.ToastUtil;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.request.ImageRequest;
import com.squareup.wire.Wire;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class LivePublishFragment extends BaseLiveFragment implements
        View.OnClickListener, ScreenCaptureUtil.CaptureCallback, ScreenshotShareHelper.OnSaveListener, LivePublishView
        , BeautySelectView.OnBeautyIndexChangedListener, ManagerListView, ITXLivePushListener {

    /**
     * Argument key for the Channel that a resumed broadcast (liveType 2) reads in onCreate.
     */
    private static final String EXTRA_CHANNEL = "channel";

    /**
     * Request code used for every runtime permission request here; the switch in
     * onRequestPermissionsResult handles only this code.
     */
    private static final int REQUEST_PERMISSIONS_CODE = 1;

    /**
     * The pair needed before startPreview. onRequestPermissionsResult compares the result count
     * against this array's length of two to tell a full request from a single-permission one.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };
    private static final String TAG = LivePublishFragment.class.getSimpleName();

    /**
     * Holds the dialog from showNoticeDialog. showRetryDialog stays silent while it is showing,
     * and onResume checks it so a second end notice is not stacked.
     */
    private MaterialDialog disconnectDialog;
    /**
     * Holds the dialog from showRetryDialog. showNoticeDialog dismisses it first, so a notice
     * replaces a pending retry prompt.
     */
    private MaterialDialog retryDialog;
    /**
     * True while RTMP pushing runs. startPublish toggles it and finishPublish clears it. onStop
     * and onResume read it to decide whether to pause, schedule the stop, or resume.
     */
    private boolean isPushing = false;// 推流状态
    /**
     * Set by clicks that open another screen (direct messages, share). onStop clears it, and
     * onResume clears it when a paused push is coming back.
     */
    private boolean isJumpingOut = false;

    /**
     * True only for a resumed channel; the first PUSH_EVT_PUSH_BEGIN clears it.
     */
    private boolean resumeFromExit = false;
    private CacheManager cacheManager;
    private LivePublishPresenter publishPresenter;
    private ManagerEditPresenter managerPresenter;

    /**
     * Created once, on the first onStop that finds a push running, and reused afterwards. Each
     * such stop posts it on mainHandler with a five-minute delay, and onResume removes it before
     * resuming the push.
     */
    private Runnable stopPublishRunnable;

    private String pushUrl;
    private TXLivePushConfig pushConfig;

    /**
     * Set by onUserActionToExit; onStop only logs when it is still false.
     */
    private boolean publisherClosed = false;
    /**
     * Set through setStopOnPause. When true, the next onPause clears it and runs onStop at once,
     * instead of waiting for the system stop.
     */
    private boolean pauseStopped;
    private TXLivePusher livePusher;
    private boolean frontCamera = true;
    /**
     * Whether a preview has been requested. openCamera does nothing while it is true, and
     * stopPreview clears it.
     */
    private boolean cameraPreviewing = false;
    /**
     * Lets showCountDown run once per fragment, although initView, onPublishSuccess and
     * onResumePublishSuccess can each call it.
     */
    private boolean countDownShown = false;

    /**
     * Popup menu icons. The same drawable ids come back as item ids in showPopupMenu's listeners,
     * so each one also selects an action.
     */
    private int[] menuIcons = new int[]{R.drawable.bg_btn_chat_flash, R.drawable.bg_btn_chat_beauty,
            R.drawable.bg_btn_chat_switch, R.drawable.bg_btn_grab};

    private BeautySelectView beautySelectView;
    private ImageButton directMsgButton;
    private ImageButton shareButton;
    private ImageButton groupButton;
    private PopupMenu popupMenu;
    private RedPacketGetView redPacketGetView;


    /**
     * Red-packet messages that arrived while another was on screen. hideRedPacket takes them from
     * the head, first in first out.
     */
    private LinkedList<RedPacketMessage> redPacketQueue = new LinkedList<>();
    /**
     * True from the moment a red packet starts showing until its fade-out ends. While it is true,
     * new messages are queued.
     */
    private boolean redPacketShowing = false;

    /**
     * 收到系统关闭消息
     */
    private boolean systemClosed = false;
    private KProgressHUD progressHud;
    /**
     * Stream size written by setVideoQuality during initPushConfig and sent with the publish
     * request. The -1 default only lasts until onCreate has built the pusher.
     */
    private int previewWidth = -1;
    private int previewHeight = -1;

    private ScreenshotShareHelper screenshotHelper;

    /**
     * Blocks overlapping permission flows. It is set when a request or the permission dialog
     * starts, and cleared in onRequestPermissionsResult or before the settings dialog.
     */
    private boolean permissionRequesting = false;
    private MaterialDialog permissionDialog;
    private LayoutInflater layoutInflater;
    private ImageView singHintView;
    /**
     * Runs the sing-hint show and hide runnables; onDestroy removes all of its callbacks.
     */
    private Handler uiHandler = new Handler();
    /**
     * Set by the background stop runnable. From then on onResume only shows the end notice and
     * skips camera and push recovery.
     */
    private boolean publishEnded = false;
    private View liveUserActionView;

    /**
     * Read from the extraLiveType argument. 2 resumes an existing channel, and 0 hides the user
     * action area and top layout until preparePublish.
     */
    private int liveType;//直播类型
    /**
     * Static, so the value outlives this fragment instance. Tapping retry in the retry dialog
     * clears it, and PUSH_EVT_CONNECT_SUCC sets it again. While it is false, a disconnect shows
     * the final retry dialog instead of asking the presenter to check the channel.
     */
    private static boolean pushRetryEnabled = true;

    private MusicManager musicManager;

    /**
     * Raw Y of the ACTION_DOWN that started a drag on the music player view.
     */
    private float touchStartY = 0f;
    private float touchDeltaY = 0f;
    /**
     * Total distance MusicManager has actually moved the view during this drag. It is subtracted
     * from the raw drag so each MOVE passes only the new part: with a start of 100, a move to 130
     * passes 30; if 30 is applied, a move to 140 passes 140-100-30=10.
     */
    private float touchOffsetY = 0f;
    /**
     * True only when the current gesture began on the music player, so moves that start elsewhere
     * never drag it.
     */
    private boolean musicTouching = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity is finished when publishing is not permitted for this user.
        super.onCreate(savedInstanceState);

        if (!PermissionHelper.canPublish()) {
            getActivity().finish();
        }

        layoutInflater = getLayoutInflater(savedInstanceState);
        // Both presenters report back through this fragment's LivePublishView and ManagerListView
        // callbacks.
        publishPresenter = new LivePublishPresenterImpl(this);
        managerPresenter = new ManagerEditPresenterImpl(this);

        liveType = getArguments().getInt("extraLiveType");
        // In resume mode the channel must come from the arguments. A missing channel finishes the
        // activity and returns before the pusher is created.
        switch (liveType) {
            case 2:
                resumeFromExit = true;
                channel = (Channel) getArguments().getSerializable(EXTRA_CHANNEL);
                if (channel == null) {
                    LogUtil.wtf("resume publish channel is null!");
                    getActivity().finish();
                    return;
                }
                break;
            default:
                break;
        }

        // initPusher has to run here because initData hands livePusher to MusicManager.
        cacheManager = CacheManager.getInstance(getActivity());
        initPusher();
        sessionRecorder.setSessionOrder("page.zbzbj");
        // Stays true until onDestroy sets it back to false.
        PublishState.isPublishing = true;
    }

    @Override
    protected void initData() {
        // Only a resumed channel exists this early. For a new broadcast channel is null here, and
        // channel setup waits for onPublishSuccess.
        super.initData();

        videoView.setVisibility(View.VISIBLE);
        topLayout.setTicketInfoDisable();
        if (channel != null) {
            // Resume mode binds the channel and asks the presenter to resume it.
            // onResumePublishSuccess then starts the push.
            if (liveType == 2) {
                bindChannel(channel);
                publishPresenter.resumeChannel(channel);
            }
            initChannel(channel);
        }
        // MusicManager plays music through the same pusher that sends the stream.
        musicManager = new MusicManager(musicContainer, livePusher);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (screenshotHelper != null) {
            screenshotHelper.restore();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume");

        // Runs before any camera work, so the activity can be finished right away.
        finishIfAppRestored();
        // After the background timeout has ended the live, only the end notice is shown (if not
        // already visible), and nothing restarts.
        if (publishEnded) {
            if (disconnectDialog == null || !disconnectDialog.isShowing()) {
                showNoticeDialog(getString(R.string.notify), getString(R.string.live_publish_disconnect_end), true);
            }
            return;
        }
        pauseStopped = false;
        // In effect this clears isJumpingOut when a paused push is coming back; otherwise the flag
        // keeps its value.
        if (!isJumpingOut || isPushing && isPaused) {
            isJumpingOut = false;
        }
        // Restarts the preview that onStop closed; openCamera does nothing when one is already
        // running.
        openCamera();
        // Back within five minutes: the pending stop is cancelled, then both the pusher and the
        // background music resume.
        if (isPaused && isPushing) {
            if (stopPublishRunnable != null) {
                mainHandler.removeCallbacks(stopPublishRunnable);
            }
            if (livePusher != null) {
                livePusher.resumePusher();
                livePusher.resumeBGM();
                LogUtil.d(TAG, "resume publish");
            }
        }
        // The base class flag is cleared here. resumeIfPaused relies on it to tell whether
        // onResume still has to run.
        isPaused = false;
        InputUtil.hideKeyboard(rootView);
        MobclickAgent.onPageStart("page_zbzbj");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d(TAG, "onPause");
        MobclickAgent.onPageEnd("page_zbzbj");

        // The flag is cleared before onStop runs, so only one pause is turned into a stop.
        if (pauseStopped) {
            pauseStopped = false;
            onStop();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.d(TAG, "onStop");

        isJumpingOut = false;
        // The preview is stopped each time; pushing is only paused, not ended, so a return within
        // the timeout can resume it.
        if (livePusher != null) {
            stopPreview(false);
            if (isPushing) {
                livePusher.pauseBGM();
                livePusher.pausePusher();
                if (stopPublishRunnable == null) {
                    // The runnable ends the push, marks the live as ended, drops the cached
                    // channel and closes the channel on the server.
                    stopPublishRunnable = new Runnable() {
                        @Override
                        public void run() {
                            stopPublishRtmp();
                            publishEnded = true;

                            CacheManager.getInstance(AppContext.get()).remove("cache_channel");
                            SdkManager.getInstance().closeChannel(channel.getId());
                        }
                    };
                }
                // 后台停留超过5分钟则结束推流
                mainHandler.postDelayed(stopPublishRunnable, 5 * 60 * 1000);
            }
        }
        // Logged whether or not a push was paused.
        LogUtil.d(TAG, "stop publish");

        if (!publisherClosed) {
            LogUtil.d(TAG, "onStop send publisher leave");
        }
    }

    @Override
    public void onDestroy() {
        // Teardown order: publish state flags, then the push and preview, then dialogs. livePusher
        // and pushConfig are nulled after stopPublishRtmp has used them; the Fresco pause-image
        // callback checks pushConfig for null.
        PublishState.isPublishing = false;
        LivePushState.onLiveEnd();
        stopPublishRtmp();
        hideProgress();
        dismissNoticeDialog();
        dismissRetryDialog();
        livePusher = null;
        pushConfig = null;
        if (publishPresenter != null) {
            publishPresenter.destroy();
        }
        // A kicked-out broadcaster (channel message type 1 sets kickedOut) does not send a leave
        // request.
        if (roomPresenter != null && !kickedOut) {
            roomPresenter.leaveChannel(channelId);
        }
        if (topLayout != null) {
            topLayout.stopAdHandAnim();
        }
        // Drops the delayed sing-hint runnables so they do not touch views after destruction.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        LogUtil.d(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void initView(View view) {
        // The beauty panel has to exist before onScreenTouch and updateBeautyState use it.
        initBeautyView(view);
        singHintView = (ImageView) view.findViewById(R.id.sing_hint);
        popupMenu = new PopupMenu(getActivity(), menuIcons);
        liveUserActionView = view.findViewById(R.id.live_user_action);
        // Plain preview mode hides room controls; preparePublish shows them again.
        if (liveType == 0) {
            liveUserActionView.setVisibility(View.GONE);
            topLayout.setVisibility(View.GONE);
        }
        // Posted so the countdown is added to rootView after the current layout pass; only resume
        // mode shows it this early.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (liveType == 2) {
                    showCountDown();
                }
            }
        });
        // The red-packet view is inflated from its stub once, here, and reused for every message.
        ViewStub redPacketViewStub = (ViewStub) view.findViewById(R.id.red_packet_view_stub);
        View inflatedRedPacketView = redPacketViewStub.inflate();
        redPacketGetView = (RedPacketGetView) inflatedRedPacketView.findViewById(R.id.red_packet_get_view);
    }

    private void initBeautyView(View rootView) {
        beautySelectView = (BeautySelectView) rootView.findViewById(R.id.beauty_select);// 美颜滤镜调节
        // Nine matches the 0 to 9 range that applyBeauty accepts.
        beautySelectView.setMaxBeauty(9);
        beautySelectView.setBeautyIndexChangedListener(this);
    }

    @Override
    protected void onChannelReady(Channel channel) {
        super.onChannelReady(channel);
        showChannelButtons(channel);
    }

    @Override
    public void onPublishSuccess(Channel resumeChannel) {
        LogUtil.d(TAG, "publish channel:" + resumeChannel.getId());
        bindChannel(resumeChannel);
        initChannel(resumeChannel);
        hideProgress();

        showCountDown();
        startPublish();
        showSingHint();

        // The cached URL carries an expiry of 300. Once it is gone, refreshPushUrlIfExpired
        // fetches a new one on reconnect.
        CacheManager.getInstance(AppContext.get()).putWithExpiry(
                "key_push_url",
                pushUrl,
                300);
    }

    @Override
    public void onPublishFailed() {
        // A failed publish request closes the screen.
        getActivity().finish();
    }

    @Override
    public void onResumePublishSuccess(Channel channel) {
        showCountDown();
        startPublish();
    }

    @Override
    public void onGetShareReward(GetShareRewardResponse response) {
        if (response != null) {
            if (response.getData() != null) {
                if (response.getData().isReward()) {
                    updateCoin(response.getData().getCoin());
                    new MaterialDialog.Builder(getContext())
                            .content(StringUtil.isNotEmpty(response.getMessage()) ? response.getMessage() : getString(R.string.share_success_reward))
                            .positiveText(getString(R.string.sure))
                            .show();
                }
            }
        }
    }

    @Override
    public void onPushRetryable() {
        // This dialog offers both finish and retry.
        showRetryDialog(true);
    }

    @Override
    public void onPushUnrecoverable() {
        // This dialog only offers finish.
        showRetryDialog(false);
    }

    @Override
    public void onGetPushUrlSuccess(String url) {
        LogUtil.d(TAG, "onGetPushUrlSuccess: " + url);
        setPublishUrl(url);
        stopPublishRtmp();
        startPublishRtmp();
        openCamera();
        // Re-caches the URL so later reconnects do not fetch again until the entry expires.
        CacheManager.getInstance(AppContext.get()).putWithExpiry(
                "key_push_url",
                pushUrl,
                300);
    }

    @Override
    public void onGetPushUrlFailed(String error) {
        LogUtil.d(TAG, "onGetPushUrlFailed: ");
    }

    @Override
    public void onShareFinished() {
        if (screenshotHelper != null) {
            screenshotHelper.restore();
        }
    }

    @Override
    public void onChannelInfoUpdated() {
    }

    @Override
    public void onChannelInfoUpdateFailed() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_direct_msg:
                Navigator.openDirectMessage(getContext());
                EventTracker.getInstance().track("zbzbj.xx");
                isJumpingOut = true;
                break;
            case R.id.live_share_btn:
                // Disabled for a second so a double tap does not open two share flows.
                ClickUtil.disableTemporarily(shareButton, 1000);
                shareChannel(channel);
                EventTracker.getInstance().track("zbzbj.fx");
                isJumpingOut = true;
                break;
            case R.id.live_group_btn:
                // The group button toggles the popup menu, rotating the icon to match its new
                // state.
                if (!isPopupMenuShowing()) {
                    rotateGroupButtonPressed();
                    showPopupMenu();
                } else {
                    rotateGroupButtonNormal();
                    hidePopupMenu();
                }
                EventTracker.getInstance().track("zbzbj.sxt");
                break;
            case R.id.live_close_btn:
                showExitDialog();
                break;
            case R.id.live_send_redpacket_btn:
                // Opens the base class's red-packet flow with fixed arguments.
                onSendRedPacket(2001, true);
                EventTracker.getInstance().track("zbzbj.hbtc");
                break;
            case R.id.live_pub_music_btn:
                // The chosen song comes back in onActivityResult under request code 16.
                Navigator.openSongList(getActivity());
                EventTracker.getInstance().track("zbj.dg");
                break;
        }
    }

    @Override
    protected void showAd(final String adUrl, final String clickUrl, final String ad_title,
                          final String ad_msg) {
        if (!TextUtils.isEmpty(adUrl)) {
            adImageView.setVisibility(View.VISIBLE);
            final String imageUrl = adUrl;
            adImageView.setImageURI(imageUrl);
            // The hand animation plays until this exact image URL has been clicked once; the last
            // clicked URL is kept in the "click_ad_view" preference.
            if (TextUtils.isEmpty(PrefUtil.getString("click_ad_view", null)) ||
                    !imageUrl.equals(PrefUtil.getString("click_ad_view", null))) {
                topLayout.startHandAnim();
            }
        }
        if (!TextUtils.isEmpty(ad_title)) {
            adTitleView.setVisibility(View.VISIBLE);
            adTitleView.setText(ad_title);
        }
        if (!TextUtils.isEmpty(ad_msg)) {
            adMessageView.setVisibility(View.VISIBLE);
            adMessageView.setText(ad_msg);
        }
        final Activity activity = getActivity();
        // A click target is added only when there is a click URL, an activity, and a visible
        // image.
        if (!TextUtils.isEmpty(clickUrl) && activity != null &&
                adImageView.getVisibility() == View.VISIBLE) {
            adImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    topLayout.stopAdHandAnim();
                    final String imageUrl = adUrl;
                    // Records this image as clicked, which stops the hand animation for it on
                    // later calls.
                    if (TextUtils.isEmpty(PrefUtil.getString("click_ad_view", null)) ||
                            !imageUrl.equals(PrefUtil.getString("click_ad_view", null))) {
                        PrefUtil.putString("click_ad_view", imageUrl);
                    }
                    // Blocks repeated taps for 500 ms so only one web page opens.
                    ClickUtil.disableTemporarily(v, 500);
                    Navigator.openWeb(activity, clickUrl, true, 1, false);
                }
            });
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {

    }

    @Override
    public void onPushEvent(int event, Bundle bundle) {
        switch (event) {
            case TXLiveConstants.PUSH_ERR_NET_DISCONNECT:
                LogUtil.d("PUSH_ERR_NET_DISCONNECT");
                // While automatic handling is allowed, the presenter checks the channel, and its
                // answer comes back as onPushRetryable or onPushUnrecoverable.
                if (pushRetryEnabled) {
                    publishPresenter.checkChannel(channelId);
                } else {
                    //SDK端推流失败，重试次数用完
                    showRetryDialog(false);
                }
                break;
            case TXLiveConstants.PUSH_ERR_OPEN_CAMERA_FAIL:
                ToastUtil.show("摄像头打开失败");
                break;
            case TXLiveConstants.PUSH_ERR_OPEN_MIC_FAIL:
                ToastUtil.show("麦克风打开失败");
                break;
            case TXLiveConstants.PUSH_EVT_CONNECT_SUCC:
                LogUtil.d("PUSH_EVT_CONNECT_SUCC");
                // A successful connect re-enables automatic handling and restores a retry count of
                // 10, which the manual retry had lowered to 2.
                pushRetryEnabled = true;
                if (pushConfig != null) {
                    pushConfig.setConnectRetryCount(10);
                    livePusher.setConfig(pushConfig);
                }
                notifyPushConnected();
                refreshLiveInfo();
                break;
            case TXLiveConstants.PUSH_EVT_PUSH_BEGIN:
                LogUtil.d(TAG, "em_im PUSH_EVT_PUSH_BEGIN, mIsResumeFromExit:" + resumeFromExit);
                // Only the first push start after a resume clears the resume flag.
                if (resumeFromExit) {
                    resumeFromExit = false;
                }
                break;
            case TXLiveConstants.PUSH_WARNING_NET_BUSY:
                LogUtil.d("PUSH_WARNING_NET_BUSY");
                setNetworkWarning(true);
                break;
            case TXLiveConstants.PUSH_WARNING_RECONNECT:// 推流重连
                LogUtil.d("PUSH_WARNING_RECONNECT");
                setNetworkWarning(false);
                // On reconnect, a new push URL is fetched only when the cached one has expired.
                refreshPushUrlIfExpired();
                break;
            case TXLiveConstants.PUSH_WARNING_HW_ACCELERATION_FAIL:
                // Hardware encoding failed, so the pusher is switched to software encoding with
                // the updated config.
                pushConfig.setHardwareAcceleration(false);
                livePusher.setConfig(pushConfig);
                LogUtil.d(TAG, "推流硬件加速失败，已关闭");
                break;
        }
    }

    @Override
    protected void onTouchAction(MotionEvent event) {
        super.onTouchAction(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // musicTouching is set false here, so later moves in this gesture are ignored.
                if (!musicManager.isMusicPlayFocus(event)) {
                    musicTouching = false;
                    break;
                }

                touchStartY = event.getY();
                musicTouching = true;
                resetMusicTouchOffset();
                break;
            case MotionEvent.ACTION_UP:
                musicManager.clearTouchFlag();
                resetMusicTouchOffset();
                break;
            case MotionEvent.ACTION_MOVE:
                if (musicManager.isMusicPlayFocus(event) && musicTouching) {
                    // The raw drag minus what was already applied; the amount MusicManager reports
                    // as moved is added back into touchOffsetY.
                    float moveOffsetY = event.getY() - touchStartY - touchOffsetY;
                    touchDeltaY = musicManager.updateViewPositionY(moveOffsetY);
                    touchOffsetY += touchDeltaY;
                }
                break;
        }
    }

    /**
     * Starts the next drag from a zero applied offset.
     */
    private void resetMusicTouchOffset() {
        touchDeltaY = 0;
        touchOffsetY = 0;
    }

    private void refreshPushUrlIfExpired() {
        // 推流地址缓存已过期时重新获取推流地址
        String rtmpUrl = CacheManager.getInstance(AppContext.get()).getAsString("key_push_url");
        if (TextUtils.isEmpty(rtmpUrl)) {
            publishPresenter.refreshPushUrl(channelId);
        }
    }

    /**
     * Lets the host make the next onPause also perform onStop.
     */
    public void setStopOnPause(boolean isPause) {
        pauseStopped = isPause;
    }

    @Override
    protected boolean isTouchOnControl(MotionEvent event) {
        // The music view counts as a control, so touches on it are treated like other controls.
        return super.isTouchOnControl(event) || musicManager.isMusicViewFocus(event);
    }

    @Override
    public boolean onScreenTouch(MotionEvent event) {
        boolean isFocus = false;
        if (!isTouchOnGroupButton(event) && !beautySelectView.isSeekbarFocus(event)) {
            onTouchAction(event);
            if (beautySelectView.getVisibility() == View.VISIBLE) {
                beautySelectView.hide(R.anim.es_snack_out);
                // The bottom bar was hidden when the beauty panel opened, so it is brought back
                // here.
                showBottomBar();
            }
            if (popupMenu.isPoping()) {
                rotateGroupButtonNormal();
                popupMenu.hide();
            }

            if (musicManager.isEffectsVisible() && !musicManager.isEffectsViewFocus(event)) {
                musicManager.hideEffectsView();
            }
            isFocus = handleGesture(event);
        } else {
            isFocus = true;
        }
        return isFocus;
    }

    @Override
    protected void onScrollX(int dx) {
        // Horizontal scrolling also moves the music view by the same dx.
        super.onScrollX(dx);
        musicManager.updateViewPositionX(dx);
    }

    @Override
    protected List<Animator> getClearScreenAnimators(float centerX, float centerY) {
        // Adds the music view's animators to the base clear-screen animation, so it hides together
        // with the other overlays.
        List<Animator> result = super.getClearScreenAnimators(centerX, centerY);
        result.addAll(musicManager.getClearAnimator(centerX, centerY));
        return result;
    }

    /**
     * 切换前后置摄像头。
     */
    public void switchCamera() {
        // The choice is saved as "front" or "back"; initPushConfig reads it back when the pusher
        // is built again.
        frontCamera = !frontCamera;
        if (livePusher != null) {
            livePusher.switchCamera();
        }
        PrefUtil.putString("release_camera", frontCamera ? "front" : "back");
    }

    /**
     * 开播准备
     */
    public void preparePublish(String location, String micId, int beauty, String title, String coverPath) {
        // The request carries the stream size chosen by setVideoQuality. The progress is hidden by
        // onPublishSuccess or onDestroy, and a failure finishes the activity.
        publishPresenter.publish(location, micId, title, previewWidth, previewHeight, coverPath);
        showProgress("直播准备中...", false);

        // Only plain preview mode reveals the room controls and applies the chosen beauty index to
        // the panel and menu state.
        if (liveType == 0) {
            liveUserActionView.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
            updateBeautyState(beauty);
        }
    }

    /**
     * 美颜滤镜
     *
     * @param value 美颜值大小
     */
    public void applyBeauty(int value) {
        // 美颜值 0到9
        int eye = value - 3;
        eye = Math.max(eye, 0);
        // A toast appears only when an existing pusher rejects the filter; with no pusher, only
        // the log line is written.
        if (livePusher != null && !livePusher.setBeautyFilter(value, eye)) {
            ToastUtil.showRes(R.string.makeup_unsupport);
        } else {
            LogUtil.d(TAG, "beauty set: " + value);
        }
    }

    @Override
    protected void initLoadingButton(LoadingButton view) {
        // The broadcaster has no use for the base loading button, so it stays hidden.
        view.setVisibility(View.GONE);
    }

    @Override
    protected List<View> createBottomButtons() {
        List<View> views = new ArrayList<>(7);
        directMsgButton = new ImageButton(getContext());
        directMsgButton.setId(R.id.live_direct_msg);
        directMsgButton.setBackgroundResource(R.drawable.bg_btn_chat_directmsg);
        directMsgButton.setOnClickListener(this);
        ImageButton redPacketButton = new ImageButton(getContext());
        redPacketButton.setId(R.id.live_send_redpacket_btn);
        redPacketButton.setBackgroundResource(R.drawable.bg_btn_redpacket);
        redPacketButton.setOnClickListener(this);
        shareButton = new ImageButton(getContext());
        shareButton.setId(R.id.live_share_btn);
        shareButton.setBackgroundResource(R.drawable.bg_btn_chat_share);
        shareButton.setOnClickListener(this);
        groupButton = new ImageButton(getContext());
        groupButton.setId(R.id.live_group_btn);
        groupButton.setBackgroundResource(R.drawable.btn_drop_normal);
        groupButton.setOnClickListener(this);
        ImageButton closeButton = new ImageButton(getContext());
        closeButton.setId(R.id.live_close_btn);
        closeButton.setBackgroundResource(R.drawable.bg_btn_chat_close);
        closeButton.setOnClickListener(this);
        ImageButton musicButton = new ImageButton(getContext());
        musicButton.setId(R.id.live_pub_music_btn);
        musicButton.setBackgroundResource(R.drawable.bg_btn_chat_music);
        musicButton.setOnClickListener(this);
        views.add(directMsgButton);
        views.add(redPacketButton);
        views.add(musicButton);
        views.add(shareButton);
        views.add(groupButton);
        views.add(closeButton);
        // Called after the buttons exist because it changes their visibility; direct message and
        // share stay hidden until a channel is known.
        hideChannelButtons();
        return views;
    }

    @Override
    protected void onUserActionToExit() {
        LogUtil.d(TAG, "onUserActionToExit set mIsPublisherClose to true");
        // Recorded so onStop knows the exit came from the user.
        publisherClosed = true;
    }

    @Override
    protected boolean isPublisher() {
        // Both overrides mark this screen as the owner's publishing side for the base class.
        return true;
    }

    @Override
    protected boolean isLiveOwner() {
        return true;
    }

    @Override
    protected void onUnreadMessageChanged(boolean isOfficial) {
        super.onUnreadMessageChanged(isOfficial);

        // Only official unread messages switch the direct message button to the badge icon.
        if (isOfficial) {
            directMsgButton.setBackgroundResource(R.drawable.bg_btn_chat_directmsg_badge);
        } else {
            directMsgButton.setBackgroundResource(R.drawable.bg_btn_chat_directmsg);
        }
    }

    @Override
    protected void onImRoomEntered(boolean initServerMenu) {
        super.onImRoomEntered(initServerMenu);
        LogUtil.wtf("主播调用IM socket进房间完成");
    }

    @Override
    protected void onRedPacketMessage(RedPacketMessage message) {
        super.onRedPacketMessage(message);
        if (redPacketShowing) {
            redPacketQueue.add(message);
        } else {
            redPacketShowing = true;
            showRedPacket(message);
        }
    }

    @Override
    protected void onChannelMessage(LvbIM_Channel channel) {
        if (systemClosed) {
            return;
        }
        super.onChannelMessage(channel);
        // Only messages for this fragment's channel are handled. Type 0 shows an end notice that
        // finishes on confirm. Type 1 marks the broadcaster as kicked out and opens the kicked-out
        // screen.
        if (channelId == channel.ChannelID.intValue()) {
            int type = Wire.get(channel.Type, LvbIM_Channel.DEFAULT_TYPE);
            switch (type) {
                case 0:
                    // Text comes from IM config, with a built-in string when the config has none.
                    String title = ImConfigUtil.getConfigText("close_channel_common", cacheManager);
                    title = TextUtils.isEmpty(title) ? getString(R.string.live_publish_disconnect_end) : title;
                    showNoticeDialog(getString(R.string.notify), title, true);
                    break;

                case 1:
                    // Set before navigating, so onDestroy does not send a leave request for this
                    // channel.
                    kickedOut = true;
                    title = ImConfigUtil.getConfigText("close_channel_logout", cacheManager);
                    title = TextUtils.isEmpty(title) ? getString(R.string.live_publish_disconnect_logout) : title;
                    Navigator.openKickedOut(getActivity(), title);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onSystemMessage(SystemMessage message) {
        super.onSystemMessage(message);

        switch (message.getType()) {
            case 0:
                showNoticeDialog(message.getTitle(), message.getContent(), false);
                break;
            case 1:
                systemClosed = true;
                showNoticeDialog(message.getTitle(), message.getContent(), true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onLiveFinish() {
        super.onLiveFinish();
        if (channel != null) {
            LogUtil.i(TAG, "@Alex final finished");
            Navigator.openLiveFinish(getActivity(), channel);
        } else {
            LogUtil.d(TAG, "channel is null, finish without LiveFinishActivity");
        }
    }

    @Override
    protected String getDialogMessage() {
        return getString(R.string.dialog_title_end_live);
    }

    private void showSingHint() {
        // The hint is shown once across launches. The preference is written when the hint appears
        // at 5 s, so if the fragment is destroyed before that, the hint can still show next time.
        // It hides at 10 s.
        boolean hasShowSingHint = PrefUtil.getBoolean("sing_hint_show", false);
        if (!hasShowSingHint) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PrefUtil.putBoolean("sing_hint_show", true);
                    singHintView.startAnimation(AnimationUtils.loadAnimation(getContext(),
                            R.anim.anim_dialog_show));
                    singHintView.setVisibility(View.VISIBLE);
                }
            }, 5000);

            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    singHintView.startAnimation(AnimationUtils.loadAnimation(getContext(),
                            R.anim.anim_dialog_hide));
                    singHintView.setVisibility(View.GONE);
                }
            }, 10000);
        }
    }

    private void initChannel(Channel value) {
        // Order matters: setupChannel caches the channel and sets pushUrl before the IM room is
        // entered, data is loaded and the buttons are shown.
        setupChannel(value);
        // 更新IM服务器房间编号
        enterImRoom(value.getId());
        loadChannelData(value.getId());
        onChannelReady(value);
    }

    private void setupChannel(Channel value) {
        // The cached channel is what the background stop runnable removes.
        cacheManager.putObject("cache_channel", value);
        // A new room presenter is created on every call; onDestroy uses it to leave the channel.
        roomPresenter = new LiveRoomPresenterImpl(this);
        /** 推流信息 */
        setPublishUrl(value.getUpstreamAddress());
        LogUtil.d(TAG, "getFlvDownstreamAddress: " + value.getFlvDownstreamAddress());
    }

    private void hideChannelButtons() {
        // Hides the channel-only buttons while no channel is known; showChannelButtons reverses
        // this.
        if (channel == null) {
            directMsgButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
        }
    }

    private void showCountDown() {
        // Runs once per fragment. The 150 dp countdown is centred over rootView, which must be a
        // FrameLayout for the cast to work.
        if (countDownShown) {
            return;
        }
        countDownShown = true;
        final FrameLayout container = (FrameLayout) rootView;
        final CountDownView countDownView = new CountDownView(getContext());
        countDownView.setBackgroundColor(Color.TRANSPARENT);
        countDownView.setTextColor(android.R.color.white);

        countDownView.setListener(new CountDownView.CountdownListener() {
            @Override
            public void onTimeEnd() {
                // Removal is posted instead of run inside the listener, and any failure is only
                // logged.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            container.removeView(countDownView);
                        } catch (Exception e) {
                            BuglyLog.e(TAG, e.getMessage());
                        }
                    }
                });
            }
        });

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtil.dp2px(150f),
                DensityUtil.dp2px(150f));
        layoutParams.gravity = Gravity.CENTER;

        container.addView(countDownView, layoutParams);
        countDownView.start();
    }

    private void showChannelButtons(Channel value) {
        // Does nothing when the channel is null.
        if (value != null) {
            directMsgButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
        }
    }

    private void showNoticeDialog(final String title, final String content, final boolean finishOnClose) {
        // Any retry prompt is dismissed so the notice takes its place.
        if (retryDialog != null && retryDialog.isShowing()) {
            retryDialog.dismiss();
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(title)
                .content(content)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // The dialog cannot be cancelled, so confirming is the only way out. When
                        // finishOnClose is set, confirming marks a user exit, finishes the
                        // activity and opens the finish screen.
                        if (finishOnClose) {
                            onUserActionToExit();
                            getActivity().finish();
                            // 结束
                            LivePublishFragment.this.onLiveFinish();
                        }
                    }
                })
                .positiveText(R.string.sure)
                .cancelable(false);

        // Each call replaces the stored dialog, so dismissNoticeDialog only reaches the latest
        // one.
        disconnectDialog = builder
                .build();

        disconnectDialog.show();
    }

    private void startPublish() {
        // The toggle is posted to mainHandler. When not pushing it starts RTMP, otherwise it stops
        // it, so two calls in a row would stop the push again.
        liveStatusView.setPlayReady();
        LivePushState.onLiveStart();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isPushing) {
                    startPublishRtmp();
                } else {
                    stopPublishRtmp();
                }
                isPushing = !isPushing;
            }
        });
    }

    /**
     * 打开摄像头
     */
    private boolean openCamera() {
        // Returns false and does nothing when there is no pusher or a preview is already running.
        // In both branches cameraPreviewing ends true, even while a permission request is still
        // pending.
        boolean result = true;
        if (livePusher != null && !cameraPreviewing) {
            checkPermissionsAndPreview();
            LogUtil.wtf("camerapreview", "start camera preview");
            cameraPreviewing = true;
        } else {
            cameraPreviewing = true;
            result = false;
        }
        return result;
    }

    private void checkPermissionsAndPreview() {
        // With both permissions, the preview starts. Otherwise, if no request is in progress, one
        // of three paths runs: the system prompt for the missing ones when a rationale applies,
        // the app's own dialog when permissions are already denied, or a first request for both.
        if (PermissionHelper.hasPermissions(getActivity(), PERMISSIONS)) {
            LogUtil.i("Alex start 0");
            startPreview();
        } else if (!permissionRequesting) {
            permissionRequesting = true;

            if (PermissionHelper.shouldShowRationale(getActivity(), PERMISSIONS)) {
                requestDeniedPermissions();
                LogUtil.i("Alex start 1");
            } else if (PermissionUtil.hasDeniedPermissions(getActivity(), PERMISSIONS)) {
                LogUtil.i("Alex start 2");
                onPermissionDenied();
            } else {
                LogUtil.i("Alex start 3");
                ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, REQUEST_PERMISSIONS_CODE);
            }
        }
    }

    private void startPreview() {
        // Renders the camera into videoView; callers make sure permissions are granted first.
        livePusher.startCameraPreview(videoView);
    }

    private void requestDeniedPermissions() {
        // Only the permissions still missing are requested, so the result can hold one entry
        // instead of two.
        List<String> deniedPermissions = new ArrayList<>();

        if (!PermissionHelper.hasPermissions(getContext(), new String[]{Manifest.permission.CAMERA})) {
            deniedPermissions.add(Manifest.permission.CAMERA);
            LogUtil.i("@Alex camera request");
        }

        if (!PermissionHelper.hasPermissions(getContext(), new String[]{Manifest.permission.RECORD_AUDIO})) {
            deniedPermissions.add(Manifest.permission.RECORD_AUDIO);
            LogUtil.i("@Alex record audio request");
        }

        // The toArray result is used because the list may need a differently sized array.
        String permissions[] = new String[deniedPermissions.size()];
        permissions = deniedPermissions.toArray(permissions);
        ActivityCompat.requestPermissions(getActivity(), permissions, REQUEST_PERMISSIONS_CODE);
    }

    void onPermissionDenied() {
        // The app's own permission dialog replaces the system prompt.
        showPermissionDialog();
    }

    private void showPermissionDialog() {
        // Needs the fragment view to build the dialog; without a view it does nothing.
        if (getView() != null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
            builder.title(R.string.permission_open_tip)
                    .titleGravity(GravityEnum.CENTER)
                    .autoDismiss(true)
                    .cancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finishPublish();
                        }
                    });

            View view = layoutInflater.inflate(R.layout.partial_permission_camera_audio, (ViewGroup) getView().findViewById(R.id.permission_dialog));
            Button cameraButton = (Button) view.findViewById(R.id.camera);
            TextView audioView = (TextView) view.findViewById(R.id.audio);

            // Each row is clickable only while its permission is missing.
            if (!PermissionHelper.hasPermissions(getContext(), new String[]{Manifest.permission.CAMERA})) {
                cameraButton.setText(R.string.permission_camera_click);
                cameraButton.setEnabled(true);
            } else {
                cameraButton.setEnabled(false);
                cameraButton.setText(R.string.permission_camera);
            }

            if (!PermissionHelper.hasPermissions(getContext(), new String[]{Manifest.permission.RECORD_AUDIO})) {
                audioView.setText(R.string.permission_audio_click);
                audioView.setEnabled(true);
            } else {
                audioView.setEnabled(false);
                audioView.setText(R.string.permission_audio);
            }

            // A dialog already on screen is reused instead of stacked; the row listeners are still
            // attached to the newly inflated view.
            if (permissionDialog == null || !permissionDialog.isShowing()) {
                permissionRequesting = true;
                permissionDialog = builder
                        .customView(view, true)
                        .show();
                EventTracker.getInstance().track("kqzb.qxtc");
            }

            cameraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    permissionDialog.dismiss();
                    // When a rationale applies, the system prompt is asked again. Otherwise the
                    // system will not prompt, so the settings dialog is shown instead.
                    if (PermissionHelper.shouldShowRationale(getActivity(), new String[]{Manifest.permission.CAMERA})) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA},
                                REQUEST_PERMISSIONS_CODE);
                    } else {
                        permissionRequesting = false;
                        showPermissionSettingDialog(R.string.permission_camera_content, Manifest.permission.CAMERA);
                    }
                    EventTracker.getInstance().track("kqzb.qxtcdj");
                }
            });

            audioView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    permissionDialog.dismiss();

                    if (PermissionHelper.shouldShowRationale(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO})) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO},
                                REQUEST_PERMISSIONS_CODE);
                    } else {
                        permissionRequesting = false;
                        showPermissionSettingDialog(R.string.permission_audio_content, Manifest.permission.RECORD_AUDIO);
                    }
                    EventTracker.getInstance().track("kqzb.qxtcdj");
                }
            });
        }
    }

    private void openPermissionSettings() {
        PermissionNavigator.openPermissionSettings(getContext());
    }

    private void showPermissionSettingDialog(@StringRes int contentResId, @NonNull String... permissions) {
        // Going to settings leaves the broadcast waiting; cancelling ends it. The dialog cannot be
        // dismissed by tapping outside it.
        new MaterialDialog.Builder(getActivity())
                .title(R.string.permission_request)
                .content(contentResId)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        openPermissionSettings();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        finishPublish();
                    }
                })
                .cancelable(false)
                .positiveText(R.string.go_set_permission)
                .negativeColorRes(R.color.home_gray_8)
                .negativeText(R.string.cancel)
                .show();
    }

    private void finishIfAppRestored() {
        // Closes this screen when the process was restored and no home activity is active while
        // the app is started.
        if (AppUtils.isRestoredProcess() && !HomeActivity.isActive() && AppLifecycle.isStarted()) {
            getActivity().finish();
        }
    }

    private void stopPreview(boolean fromUser) {
        // The preview is stopped only when one was started; the flag is cleared in every case.
        if (livePusher != null && cameraPreviewing) {
            livePusher.stopCameraPreview(fromUser);
            LogUtil.wtf("camerapreview", "stop camera preview");
        }
        cameraPreviewing = false;
    }

    private void startPublishRtmp() {
        LogUtil.d(TAG, "startPublishRtmp");
        // The listener is attached before starting, so connect and error events reach onPushEvent.
        livePusher.setPushListener(this);
        livePusher.startPusher(pushUrl);
    }

    /**
     * 设置视频推流地址
     *
     * @param url 视频推流地址
     */
    private void setPublishUrl(String url) {
        // Only stored here; a new URL takes effect on the next startPublishRtmp.
        pushUrl = url;
        LogUtil.d(TAG, "setPublishUrl: " + url);
    }

    private void stopPublishRtmp() {
        LogUtil.d(TAG, "stopPublishRtmp");
        // Stopping the push also stops the preview, detaches the listener so no further events
        // arrive, and stops background music. Callers that keep broadcasting call openCamera
        // afterwards.
        stopPreview(true);
        if (livePusher != null) {
            livePusher.setPushListener(null);
            livePusher.stopPusher();
            livePusher.stopBGM();
        }
        if (pushConfig != null) {
            // Clears the pause image; initPushConfig sets it again when a new config is built.
            pushConfig.setPauseImg(null);
        }
    }

    private void initPusher() {
        // An existing pusher is kept, but it always gets a fresh config. The saved beauty level is
        // applied, with 5 when nothing is saved.
        if (livePusher == null) {
            livePusher = new TXLivePusher(getActivity());
            livePusher.setMicVolume(1f);
        }
        initPushConfig();
        livePusher.setConfig(pushConfig);
        livePusher.setLogLevel(1);
        applyBeauty(PrefUtil.getInt("beauty_select_index", 5));
    }

    private void initPushConfig() {
        // pushConfig初始化
        pushConfig = new TXLivePushConfig();
        // The non-P2P branch sets 360x640 at a fixed 800 bitrate and also sets previewWidth and
        // previewHeight.
        setVideoQuality(false);

        // Retry interval and count both start at 10; a manual retry lowers the count to 2 and a
        // successful connect raises it back to 10.
        pushConfig.setConnectRetryInterval(10);

        pushConfig.setConnectRetryCount(10);

        // Hardware encoding needs API 18 or higher, a support preference of 1, and a blacklist
        // preference stored as false. A missing blacklist entry defaults to true, which keeps it
        // off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && PrefUtil.getInt("support_publish_hw_acc", 0) == 1
                && !PrefUtil.getBoolean("in_publish_hw_acc_blacklist", true)) {
            pushConfig.setHardwareAcceleration(true);
            LogUtil.d(TAG, "推流硬件加速已开启");
        }

        pushConfig.setPauseImg(300, 10);

        // The pause image is loaded from a drawable through Fresco using a res: URI. The callback
        // runs on the calling executor and checks pushConfig, which onDestroy sets to null.
        ImageRequest imageRequest = ImageRequest.fromUri(new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(R.drawable.img_live_leave))
                .build());

        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        CallerThreadExecutor executor = CallerThreadExecutor.getInstance();

        imagePipeline.fetchDecodedImage(imageRequest, null).subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                if (pushConfig != null) {
                    pushConfig.setPauseImg(bitmap);
                }
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {

            }
        }, executor);
        //设置后置摄像头，默认是前置的
        if ("back".equals(PrefUtil.getString("release_camera", null))) {
            frontCamera = false;
            pushConfig.setFrontCamera(frontCamera);
        }
    }

    private void setVideoQuality(boolean isP2p) {
        // The 720x1280 branch lets the bitrate float between 750 and 1000 using adjust strategy 2.
        // The 360x640 branch turns auto adjustment off.
        if (isP2p) {
            pushConfig.setVideoResolution(TXLiveConstants.VIDEO_RESOLUTION_TYPE_720_1280);
            previewWidth = 720;
            previewHeight = 1280;
            // 开启自动调整码率
            pushConfig.setAutoAdjustBitrate(true);
            pushConfig.setAutoAdjustStrategy(2);
            pushConfig.setMaxVideoBitrate(1000);
            pushConfig.setMinVideoBitrate(750);
            pushConfig.setVideoBitrate(750);
        } else {
            pushConfig.setVideoResolution(TXLiveConstants.VIDEO_RESOLUTION_TYPE_360_640);
            pushConfig.setAutoAdjustBitrate(false);
            previewWidth = 360;
            previewHeight = 640;
            pushConfig.setVideoBitrate(800);
        }
    }

    private void enterImRoom(int roomId) {
        // Joins the IM room for this channel, so room messages start arriving.
        ImClient.enterRoom(roomId);
        LogUtil.wtf("主播调用IM socket进房间完成");
    }

    private void showRedPacket(RedPacketMessage message) {
        // setFillAfter keeps the view in its final state after the show animation. The hide starts
        // 3 s later, and only while the fragment is still added.
        redPacketGetView.setData(message.getGrabDiamondNum(), message.getSenderNickName(), message.getSenderUid());
        redPacketGetView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(AppContext.get(), R.anim.anim_publisher_red_packet_show);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isAdded()) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                hideRedPacket();
                            }
                        }
                    }, 3000);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        redPacketGetView.startAnimation(animation);
    }

    private void hideRedPacket() {
        // After the 200 ms fade-out, the view is hidden, the showing flag is cleared and the next
        // queued message, if any, is shown. The cycle repeats until the queue is empty.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(200);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                redPacketGetView.setVisibility(View.GONE);
                redPacketShowing = false;
                if (redPacketQueue.size() > 0) {
                    RedPacketMessage message = redPacketQueue.getFirst();
                    redPacketQueue.remove(message);
                    showRedPacket(message);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        redPacketGetView.startAnimation(alphaAnimation);
    }

    private boolean isTouchOnGroupButton(MotionEvent event) {
        // The button's on-screen bounds are compared with strict inequalities, so touches exactly
        // on an edge do not count.
        int[] locations = new int[]{0, 0};
        groupButton.getLocationOnScreen(locations);
        int x = locations[0];
        int y = locations[1];
        int width = groupButton.getWidth();
        int height = groupButton.getHeight();

        int l = x;
        int t = y;
        int r = l + width;
        int b = t + height;
        return event.getX() > l && event.getX() < r && event.getY() > t && event.getY() < b;
    }

    private void rotateGroupButtonPressed() {
        // The pressed and normal rotations are run in pairs as the menu opens and closes.
        RotateAnimation rotate = (RotateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.rotate_group_pressed);
        groupButton.startAnimation(rotate);
    }

    private void rotateGroupButtonNormal() {
        RotateAnimation rotate = (RotateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.rotate_group_normal);
        groupButton.startAnimation(rotate);
    }

    private void hidePopupMenu() {
        popupMenu.hide();
    }

    private boolean isPopupMenuShowing() {
        return popupMenu.isPoping();
    }

    private void showPopupMenu() {
        // The popup is offset upward by five button heights plus 20 dp from the group button.
        popupMenu.showLocation(R.id.live_group_btn, 0, -(groupButton.getHeight() * 5 + DensityUtil.dp2px(20)));
        popupMenu.setOnItemClickListener(new PopupMenu.OnItemClickListener() {
            @Override
            public void onClick(View anchor, int itemId, View itemView) {
                // Item ids are the drawable ids from menuIcons: beauty opens the panel and hides
                // the bottom bar, switch flips the camera, and grab takes a screenshot.
                if (itemId == R.drawable.bg_btn_chat_beauty) {
                    hideBottomBar();
                    popupMenu.hide();
                    beautySelectView.show(R.anim.es_snack_in);
                    EventTracker.getInstance().track("zbzbj.myxj");
                } else if (itemId == R.drawable.bg_btn_chat_switch) {
                    // 切换前后摄
                    if (!frontCamera) {
                        // Switching away from the back camera resets the flash toggle.
                        popupMenu.setFlashState(false);//后置前后摄的时候，需要还原补光开关为false
                    }
                    switchCamera();
                    EventTracker.getInstance().track("zbzbj.sxt");
                } else if (itemId == R.drawable.bg_btn_grab) {
                    // The capture button is disabled for 500 ms. The viewer list is hidden for the
                    // shot and shown again in onCaptureFailed or onShareDialogDismissed. The
                    // capture result returns through onActivityResult code 996.
                    ImageButton shotButton = (ImageButton) bottomBar.findViewById(R.id.live_screen_cap_btn);
                    ClickUtil.disableTemporarily(shotButton, 500);

                    topLayout.hideViewerList();
                    ScreenCaptureUtil.getInstance().startCapture(getActivity());
                    EventTracker.getInstance().track("zbj.jt");
                }
            }
        });
        popupMenu.onCheckedChanged(new PopupMenu.OnItemCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked, int itemId) {
                if (itemId == R.drawable.bg_btn_chat_flash) {
                    if (isChecked) {
                        // The flash switch is set back to off when the pusher cannot turn the
                        // light on.
                        if (livePusher != null && !livePusher.turnOnFlashLight(true)) {
                            buttonView.setChecked(false);
                        }
                    } else {
                        if (livePusher != null) {
                            livePusher.turnOnFlashLight(false);
                        }
                    }
                    EventTracker.getInstance().track("zbzbj.sgd");
                }
            }
        });
    }

    public void showProgress(String message, boolean cancelable) {
        // Each call creates a new HUD and keeps only the latest, so hideProgress dismisses just
        // that one.
        progressHud = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.PROGRESS_WHEEL)
                .setCancelable(cancelable)
                .setLabel(message);
        progressHud.show();
    }

    public void hideProgress() {
        if (progressHud != null) {
            progressHud.dismiss();
        }
    }

    private void showRetryDialog(boolean retry) {
        // Nothing is shown while a notice dialog is visible. Finish ends the broadcast; the retry
        // button is added only when retry is true.
        if (disconnectDialog == null || (!disconnectDialog.isShowing())) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                    .cancelable(false)
                    .title(R.string.live_publish_dialog_retry_title)
                    .positiveText(R.string.live_publish_dialog_retry_finish)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            finishPublish();
                        }
                    });
            if (retry) {
                builder.negativeText(R.string.live_publish_dialog_retry_retry)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // A manual retry turns off automatic channel checks and sets the
                                // retry count to 2, then restarts the push and the preview.
                                pushRetryEnabled = false;
                                if (pushConfig != null) {
                                    pushConfig.setConnectRetryCount(2);
                                    stopPublishRtmp();
                                    startPublishRtmp();
                                    openCamera();
                                }
                            }
                        });
            }
            retryDialog = builder.build();
            retryDialog.show();
        }
    }

    private void dismissNoticeDialog() {
        if (disconnectDialog != null) {
            disconnectDialog.dismiss();
        }
    }

    private void dismissRetryDialog() {
        if (retryDialog != null) {
            retryDialog.dismiss();
        }
    }

    private void finishPublish() {
        // Marks the push as stopped, closes the activity and opens the finish screen when the
        // channel is known.
        isPushing = false;
        getActivity().finish();
        LogUtil.i(TAG, "@Alex on push event PUSH_ERR_NET_DISCONNECT");
        onLiveFinish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Code 996 carries the screen capture result. Code 16 carries the song chosen from the
            // song list, which is shown only on RESULT_OK with data.
            case 996:
                ScreenCaptureUtil.getInstance().handleActivityResult(requestCode, resultCode, data, this);
                break;
            case 16:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    musicManager.show((SongInfo) data.getSerializableExtra("extra_live_song"));
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Cleared first, so a new flow can start after any answer.
        permissionRequesting = false;
        // A single-permission request from the dialog rows returns a different length, so both
        // permissions are checked again directly.
        if (grantResults.length != PERMISSIONS.length) {
            if (!PermissionHelper.hasPermissions(getContext(), PERMISSIONS)) {
                onPermissionDenied();
            } else {
                startPreview();
            }
            return;
        }
        switch (requestCode) {
            case REQUEST_PERMISSIONS_CODE:
                // Below API 23 the result array is not relied on; the actual permission state
                // decides.
                if (PermissionHelper.getTargetSdkVersion(getActivity()) < Build.VERSION_CODES.M
                        && !PermissionHelper.hasPermissions(getActivity(), PERMISSIONS)) {
                    onPermissionDenied();
                } else if (PermissionHelper.allGranted(grantResults)) {
                    startPreview();
                } else {
                    onPermissionDenied();
                }
                break;
        }
    }

    @Override
    public void onCaptureSuccess(Bitmap screenshot) {
        // A new helper is made for each capture; onStart and onShareFinished restore whichever one
        // is current.
        screenshotHelper = new ScreenshotShareHelper(getActivity());
        screenshotHelper.show(screenshot, this, true, true);
    }

    @Override
    public void onCaptureFailed(@Nullable Exception exception) {
        topLayout.showViewerList();

        ToastUtil.show(getString(R.string.screenshot_failure));
    }

    @Override
    public void onScreenshotSaved(final String fileName) {
        // Updates the UI on the main thread: sets the saved path, shows a toast and opens the
        // share dialog.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (screenshotHelper != null) {
                    screenshotHelper.setImagePath(fileName);
                }

                ToastUtil.show(getString(R.string.saved_screenshot));

                screenshotHelper.showShareDialog();
            }
        });
    }

    @Override
    public void onScreenshotSaveFailed() {
        // On the main thread: shows a toast and dismisses the helper when one exists.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(getString(R.string.not_saved_screenshot));

                if (screenshotHelper != null) {
                    screenshotHelper.dismiss();
                }
            }
        });
    }

    @Override
    public void onShareDialogDismissed() {
        // Brings back the viewer list that was hidden for the screenshot.
        topLayout.showViewerList();
    }

    @Override
    public void onSharePanelChanged(boolean isEnabled) {

    }

    @Override
    public void beautyIndexChanged(int value) {
        applyBeauty(value);
        updateBeautyState(value);
        PrefUtil.putInt("beauty_select_index", value);
    }

    public void onEvent(ShareBusEvent event) {
        // This event type re-runs onResume when the fragment is still paused.
        switch (event.getType()) {
            case 5:
                resumeIfPaused();
                break;
        }
    }

    public void onEvent(SdkEvent event) {
        // This event type re-runs onResume when the fragment is still paused.
        switch (event.type) {
            case 6:
                resumeIfPaused();
                break;
        }
    }

    private void resumeIfPaused() {
        // Calls onResume directly, which reopens the camera and resumes a paused push.
        if (isPaused && videoView != null) {
            onResume();
        }
    }

    private void updateBeautyState(int selectedIndex) {
        // The menu's makeup indicator is on for any index other than 0.
        popupMenu.setMakeUpState(selectedIndex != 0);
        beautySelectView.setBeautyIndex(selectedIndex);
    }

    private void showBottomBar() {
        bottomBar.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.es_snack_in);
        bottomBar.startAnimation(animation);
    }

    private void hideBottomBar() {
        // INVISIBLE keeps the bar's layout space, so the bar comes back in the same place.
        bottomBar.setVisibility(View.INVISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.es_snack_out);
        bottomBar.startAnimation(animation);
    }

    @Override
    public void onAddManager(String targetUid) {
        // The current user is the owner for both add and cancel; -1 is passed as the request code.
        managerPresenter.addManager(UserManager.getUser().getId(), targetUid, -1);
    }

    @Override
    public void onCancelManager(String targetUid) {
        managerPresenter.cancelManager(UserManager.getUser().getId(), targetUid, -1);
    }

    @Override
    public void onManagerRequestError(int errorCode) {

    }

    @Override
    public void onGetManagerList(List<UserSimple> data) {

    }

    @Override
    public void onGetManagerListFailed(String message) {
    }

    @Override
    public void onAddManagerSucceed(String message, int requestCode) {
        ToastUtil.showRes(R.string.add_manager_succeed);
    }

    @Override
    public void onAddManagerFailed(String message, int requestCode) {
        ToastUtil.show(message);
    }

    @Override
    public void onCancelManagerSucceed(String message, int requestCode) {
        ToastUtil.showRes(R.string.cancel_manager_succeed);
    }

    @Override
    public void onCancelManagerFailed(String message, int requestCode) {
        ToastUtil.show(message);
    }

}
