/*
 * Shows one live or recorded channel to a viewer. It enters the channel over HTTP and the IM
 * socket, plays the stream through a StreamPlayer, and drives chat, gift sending, red packets,
 * votes, likes, ads and screenshots on top of it. onCreate reads the arguments and creates the
 * presenters; initComponents prepares the player and picks an entry path; the presenter answers
 * through onChannelLoaded or onEnterError, and applyChannelState then starts playback. Video size,
 * taken from the channel or from onNetStatus, decides whether landscape controls appear;
 * orientation requests come back through onConfigurationChanged, which rearranges the widgets.
 * Every channel switch goes through leaveChannel, which resets per-channel state before a join,
 * and the static flags isLandscape and isChannelManager are shared by all instances and cleared in
 * onDestroy.
 */
package com.elveza.emlive.live.view.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.im.ImManager;
import com.elveza.android.im.ImSession;
import com.elveza.android.im.bean.SendGiftCache;
import com.elveza.android.im.bean.UserMessage;
import com.elveza.android.im.bean.proto.LvbIM_Channel;
import com.elveza.android.im.helper.ImChannelHelper;
import com.elveza.emlive.Analytics;
import com.elveza.emlive.AppConstants;
import com.elveza.emlive.R;
import com.elveza.emlive.common.animation.AnimationCallbacks;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.route.ProfileNavigator;
import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.common.widget.LoadingButton;
import com.elveza.emlive.common.widget.MsgView;
import com.elveza.emlive.home.router.HomeRouter;
import com.elveza.emlive.live.GiftDisplayHelper;
import com.elveza.emlive.live.LiveRecordHelper;
import com.elveza.emlive.live.LiveSessionManager;
import com.elveza.emlive.live.config.LiveMode;
import com.elveza.emlive.live.presenter.ChannelPresenter;
import com.elveza.emlive.live.presenter.HeartPresenter;
import com.elveza.emlive.live.presenter.VotePresenter;
import com.elveza.emlive.live.presenter.impl.ChannelPresenterImpl;
import com.elveza.emlive.live.presenter.impl.HeartPresenterImpl;
import com.elveza.emlive.live.presenter.impl.VotePresenterImpl;
import com.elveza.emlive.live.view.LiveActionListener;
import com.elveza.emlive.live.view.LiveEventListener;
import com.elveza.emlive.live.view.LiveStatusListener;
import com.elveza.emlive.live.view.activity.LiveActivity;
import com.elveza.emlive.live.widget.ChatLayout;
import com.elveza.emlive.live.widget.GrabRedPacketDialog;
import com.elveza.emlive.live.widget.RedPacketDialog;
import com.elveza.emlive.live.widget.VerticalScrollPager;
import com.elveza.emlive.live.widget.gift.GiftDisplayInfo;
import com.elveza.emlive.live.widget.gift.GiftFullPreviewListener;
import com.elveza.emlive.live.widget.gift.LiveGiftView;
import com.elveza.emlive.live.widget.room.SetPasswordDialog;
import com.elveza.emlive.live.widget.vote.BubbleView;
import com.elveza.emlive.live.widget.vote.ShineButton;
import com.elveza.emlive.live.widget.vote.VoteEntity;
import com.elveza.emlive.player.PlayerPreloader;
import com.elveza.emlive.player.PreloadedPlayer;
import com.elveza.emlive.player.core.StreamPlayer;
import com.elveza.emlive.sdk.CryptoConstants;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.channel.model.Anchor;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.gift.GiftItemFinder;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.im.ChannelManagerEvent;
import com.elveza.emlive.sdk.im.ImLogoutEvent;
import com.elveza.emlive.sdk.im.ImSdkManager;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;
import com.elveza.emlive.sdk.im.model.GagChannel;
import com.elveza.emlive.sdk.im.model.IntegratedUser;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.svod.ChargeCallback;
import com.elveza.emlive.user.presenter.UserPresenter;
import com.elveza.emlive.user.presenter.impl.UserPresenterImpl;
import com.elveza.emlive.user.view.UserActionListener;
import com.elveza.emlivesdkandroid.PlayerCallback;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView;
import com.elveza.live.ui.ToastUtil;
import com.elveza.cache.CacheManager;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;
import com.google.gson.reflect.TypeToken;
import com.elribex.android.util.AppContext;
import com.elribex.android.util.ConfigHelper;
import com.elribex.android.util.JsonUtil;
import com.elribex.android.util.ScreenshotUtil;
import com.elribex.android.util.StringUtil;
import com.elribex.android.util.haitunutil.CipherUtil;
import com.elribex.android.util.haitunutil.DensityUtil;
import com.elribex.android.util.haitunutil.KeyboardUtil;
import com.elribex.android.util.haitunutil.Logger;
import com.elribex.android.util.haitunutil.TouchUtil;
import com.elribex.android.util.haitunutil.ViewClickThrottle;
import com.squareup.wire.Wire;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment itself is the callback for its presenters, the player, the gift view, the password
 * and red packet dialogs and the vote view, so most public methods here are answers to calls made
 * elsewhere.
 */
public class LivePlayFragment extends BaseLiveFragment implements LiveStatusListener, LiveActionListener, LiveEventListener, RedPacketDialog.OnDismissListener, LiveGiftView.GiftSendListener, SetPasswordDialog.OnDialogMenuClickListener, ShineButton.OnVoteClick, UserActionListener, PlayerCallback {
    private static final String TAG = LivePlayFragment.class.getSimpleName();
    /**
     * Number of closePublishChannel retries findGiftItem makes before it gives up and finishes the
     * activity; counted by enterRetryCount.
     */
    private static final int MAX_SEND_RETRY = 3;
    /**
     * Upper bound on delayed IM re-entry attempts in onImEnterFailed; imRetryCount is reset to
     * zero by onImEnterSuccess.
     */
    private static final int MAX_RETRY_COUNT = 10;
    /**
     * Wait before each IM re-entry retry: 10 × 1000 = 10000 ms.
     */
    private static final long RETRY_DELAY_MS = 10 * 1000L;
    /**
     * Added to the vote duration in showOperationBanner, so a vote of 2 minutes keeps its view for
     * 2 × 60 × 1000 + 5000 = 125000 ms.
     */
    private static final int AD_HIDE_DELAY_MS = 5000;
    /**
     * Message kinds for PlayHandler. They travel in Message.obj as boxed Integers, not in
     * Message.what, and PlayHandler unboxes obj for every message.
     */
    private static final int MSG_SHOW_VOTE = 1;
    private static final int MSG_HIDE_VOTE = 2;
    private static final int MSG_VOTE_ANIMATE = 3;
    private static final int MSG_FINISH = 4;
    private static final int MSG_FINISH_ALT = 5;
    /**
     * Static, so every instance shares it. Set from onImEnterSuccess and ChannelManagerEvent for
     * the signed-in user only, and cleared in onDestroy.
     */
    public static boolean isChannelManager = false;
    /**
     * Static landscape flag, set by switchToLandscape and cleared by switchToPortrait,
     * resetForChannelSwitch and onDestroy; red packet dialogs and keyboard handling read it.
     */
    public static boolean isLandscape = false;
    /**
     * Records shown in the vertical pager
     */
    private ArrayList<RecordEntity> recordList = null;
    private StreamPlayer player;
    /**
     * Channel password entered by the user
     */
    private String password;
    /**
     * Incremented inside the delayed retry runnable, not when it is scheduled, and reset by a
     * successful IM entry.
     */
    private volatile int imRetryCount = 0;
    private int enterRetryCount = 0;
    /**
     * Set when startPlayback succeeds and by applyChannelState when isNetworkAvailable is true;
     * resumePlayback and reloadStream only restart the stream while it is set.
     */
    private boolean isPlayStarted = false;
    /**
     * Starts true. Event -2301 clears it after the busy loading view is shown, and event 2004 sets
     * it again, so the busy view is shown at most once per run of -2301 events.
     */
    private boolean isStreamReady = true;
    /**
     * Holds the fragment only weakly; playRecord, event 2003 and onDestroy clear its queue.
     */
    private PlayHandler playHandler = new PlayHandler(this);
    /**
     * Zero means unknown. The size comes from the channel or from the first onNetStatus report and
     * returns to zero on each channel switch; width greater than height marks a landscape video.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Kept in step with configuration changes by applyOrientation. isLandscapeVideo treats a
     * landscape orientation as a landscape video whatever the stored size.
     */
    private int screenOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Guards the away notice so it is posted once per fragment; a channel switch does not reset
     * it.
     */
    private boolean isAfkNoticeSent = false;
    private boolean isImEntered = false;
    /**
     * Set by updateVideoSize when a landscape video is shown in portrait with the
     * switch-to-landscape layout; the gift view uses it to hide and restore that layout.
     */
    private boolean isLandVideoPanel = false;
    /**
     * Set when a red packet dialog forced portrait while in landscape; onDismiss clears it and
     * asks for landscape again.
     */
    private boolean isForcedPortrait = false;
    /**
     * Set when the channel closes while an ad page is open or playback is suspended; onResume then
     * opens the live-end screen instead of its usual refresh.
     */
    private boolean isPendingNavigate = false;
    private boolean isAdClicked = false;
    /**
     * Set by leaveChannel and never cleared here. After a switch the gift panel is reset instead
     * of rebuilt, and password or charge errors show no channel in the secret view.
     */
    private boolean isChannelChanged = false;
    /**
     * These two flags keep the logout and notice dialogs to one each per channel;
     * resetForChannelSwitch clears both.
     */
    private boolean isLogoutDialogShown = false;
    private boolean isKickDialogShown = false;
    /**
     * True when the channel argument is null or has a viewType other than 0; canHandleRootClick
     * returns it, and channel load and switch clear it.
     */
    private boolean isVodChannel = false;
    /**
     * Entry source from the arguments; every enterChannel request to the presenter passes it on.
     */
    private int from = 0;
    /**
     * Read from the is_not_scroll argument, default true. It turns pager scrolling on and, when a
     * channel ends, picks the live-end screen over a toast.
     */
    private boolean canScroll = true;
    private RelativeLayout voteContainer;
    private RelativeLayout changeToLandLayout;
    private ImageButton changeToPortBtn;
    /**
     * True while the back-to-portrait button belongs on screen in landscape. The screenshot flow
     * hides the button, and delayShowChangeBtn puts it back only when this is set.
     */
    private boolean isChangeBtnShown;
    private View chatViewUp;

    private VoteEntity voteManager;
    private ImageView voteHint;
    /**
     * Position of the current channel in recordList; -1 until findCurrentRecordIndex finds it.
     */
    private int startIndex = -1;
    private BubbleView bubbleView;
    private VerticalScrollPager pager;
    private ImageView shareButton;
    private ImageView screenCapButton;
    private ChannelPresenter channelPresenter2;
    private UserPresenter imPresenter;
    private HeartPresenter heartPresenter;
    private VotePresenter votePresenter;
    /**
     * Loaded once from the cache key gift_multi_send_options, unless convertViewersToUsers has
     * already set a non-null list, and handed to the gift send view.
     */
    private List<Integer> multiSendOptions;
    /**
     * A new instance is made for each screenshot; onStart and onResumeShare resume it and
     * onDestroy destroys it.
     */
    private AnimationCallbacks screenshotShare;
    /**
     * Cleared on each channel switch, so the next load or record play resolves it again from the
     * new channel.
     */
    private String playUrl;
    private CacheManager cache;
    private ViewStub gestureGuideStub;

    /**
     * Reads the arguments and creates the presenters before any view exists; initComponents and
     * initPlayer later rely on channel, ownChannelId, from and canScroll set here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cache = CacheManager.getInstance(getContext());
        channelPresenter2 = new ChannelPresenterImpl(this);
        // Registered here and unregistered in onDestroy, so its callbacks reach this fragment for
        // its whole lifetime.
        channelPresenter2.register();
        imPresenter = new UserPresenterImpl(this);
        heartPresenter = new HeartPresenterImpl(this);
        votePresenter = new VotePresenterImpl(this);
        // liveId comes from the avator_size argument key as it stands and is later passed on when
        // onSystemGiftClick opens another live.
        liveId = getArguments().getString("avator_size");
        ownChannelId = getArguments().getInt("channelId");
        from = getArguments().getInt("from", 0);
        canScroll = getArguments().getBoolean("is_not_scroll", true);
        channel = (Channel) getArguments().getSerializable("channel");
        // Only a channel argument with viewType 0 counts as a normal live; a null channel or any
        // other viewType sets isVodChannel.
        if (channel != null && channel.getViewType() == 0) {
            Logger.e("em_channel_play enter" + channel.getId());
        } else {
            isVodChannel = true;
        }
        sessionTracker.setSessionOrder("page.kzbj");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_live_play;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        loadingViewStub = (ViewStub) view.findViewById(R.id.loading_viewstub);
        ensureLoadingView();
        loadingView.showLoadingView();
        loadingView.setLoadingTooSlowView(AppContext.get().getString(R.string.play_loading_too_slow));
        return view;
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        pager = (VerticalScrollPager) view.findViewById(R.id.vertical_view);
        keyboardHelper = new KeyboardUtil.SoftKeyboardObserver(pager, new KeyboardUtil.SoftKeyboardListener() {
            @Override
            public void onKeyboardShown() {
                LivePlayFragment.this.onInputShown();
            }

            @Override
            public void onKeyboardHidden() {
                LivePlayFragment.this.onInputHidden();
            }
        });
    }

    /**
     * Decides how to enter once the views and player exist. With no channel argument it enters by
     * ownChannelId over HTTP; viewType 1 asks for a password first; an unpaid charged record asks
     * for payment; anything else joins at once.
     */
    @Override
    protected void initComponents() {
        super.initComponents();
        // A gag already known to the IM SDK is applied before entering, with -1 passed as the gag
        // time.
        if (ImSdkManager.isGaged()) {
            Logger.d(TAG, "em_im user is gaged");
            onGagStateChanged(true, -1L);
        }
        initPlayer();
        if (channel == null) {
            showChannelSecret(null);
            channelPresenter2.enterChannel(ownChannelId, password, from);
        } else if (channel.getViewType() == 1) {
            showChannelSecret(channel);
            super.showSetPasswordDialog();
        } else if (channel.isChargeNotPaid()) {
            showChannelSecret(channel);
            playChargedReplay();
        } else {
            joinChannel(channel.getId());
        }
        // Runs after the entry path is chosen and only uses the channel argument, so a fragment
        // started by id alone gets no pager pages.
        setupVerticalPager();
    }

    /**
     * Casts channel to RecordEntity for the pay dialog. After payment the presenter enters the
     * paid entity's id with the current password and from.
     */
    private void playChargedReplay() {
        showChargePayDialog((RecordEntity) channel, ownChannelId, new ChargeCallback() {
            @Override
            public void onCharged(RecordEntity entity) {
                channelPresenter2.enterChannel(entity.getId(), password, from);
            }
        });
    }

    /**
     * Builds the record list around the current channel and plays the record at each new page.
     * With no anchor on the channel the pager keeps its defaults and gets no listener.
     */
    private void setupVerticalPager() {
        if (channel != null && channel.getAnchor() != null) {
            recordList = LiveRecordHelper.buildRecordList((RecordEntity) channel, canScroll, 0, -1);
            findCurrentRecordIndex();
            pager.setStartIndex(startIndex);
            pager.setIsInterceptScroll(canScroll);
            pager.setCount(recordList.size());
            pager.setOnRotePageChangeListener(new VerticalScrollPager.OnRotePageChangeListener() {
                @Override
                public void onRotePageChange(int position) {
                    playRecord(recordList.get(position), from);
                }

                @Override
                public void onRotePagePreChange(int position) {
                }
            });

        }
    }

    /**
     * Linear scan by id where the first match wins; with no match startIndex keeps its old value,
     * -1 at first.
     */
    private void findCurrentRecordIndex() {
        for (int index = 0; index < recordList.size(); index++) {
            if (channel.getId() == (recordList.get(index)).getId()) {
                startIndex = index;
                break;
            }
        }
    }

    /**
     * The play URL is worked out first only as the key for PlayerPreloader.take; a decryption
     * error leaves it null. A returned holder hands over its player and gets this fragment as
     * listener, otherwise a new StreamPlayer is made.
     */
    private void initPlayer() {
        String encryptedUrl = null;
        try {
            if (channel != null) {
                encryptedUrl = buildPlayUrl(channel);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        PreloadedPlayer holder = PlayerPreloader.take(encryptedUrl);
        if (holder != null) {
            player = holder.getPlayer();
            holder.setListener(this);
        } else {
            player = new StreamPlayer(AppContext.get());
        }
        // Video view and play callback are bound here and set back to null in onDestroy.
        player.setVideoView(videoView);
        player.setPlayCallback(this);
        if (channel != null) {
            ensureLoadingView();
            loadingView.setBlurBackground(channel.getAnchor().getAvatarUrl());
            resolvePlayUrl();
        }
        // The message manager is created with this fragment; refreshUser releases it and creates a
        // new one.
        messageManager = ImManager.create(this);
        chatLayout.hideFunctionBtn();
    }

    /**
     * Fills playUrl from the channel and, unless isLiveEnded, takes the channel's width and height
     * so the layout can be set before the stream reports its own size.
     */
    private void resolvePlayUrl() {
        if (channel != null) {
            try {
                // If decryption throws, playUrl keeps its earlier value, which is null after a
                // channel switch.
                playUrl = buildPlayUrl(channel);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
            if (!isLiveEnded()) {
                videoWidth = channel.getWidth();
                videoHeight = channel.getHeight();
                updateVideoSize();
            }
        }
    }

    /**
     * A viewType 1 channel carries an encrypted FLV address that is decrypted with
     * CryptoConstants.PLAY_URL_KEY; any other type returns the address as it is.
     */
    private String buildPlayUrl(Channel recordEntity) throws UnsupportedEncodingException, GeneralSecurityException {
        return recordEntity.getViewType() == 1 ?
                CipherUtil.decrypt(recordEntity.getFlvDownstreamAddress(), CryptoConstants.PLAY_URL_KEY)
                : recordEntity.getFlvDownstreamAddress();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A close that arrived while the user was away is handled now by opening the live-end
        // screen, and the rest of the resume work is skipped.
        if (isPendingNavigate) {
            isPendingNavigate = false;
            Navigator.openLiveEnd(getContext(), channel);
        } else {
            isAdClicked = false;
            if (giftView == null) {
                Logger.debug("LivePlayFragment", "giftView == null");
            }
            if (UserManager.getUser() == null) {
                Logger.debug("LivePlayFragment", "getUser == null");
            }
            refreshDiamondBalance();
            // enter_channel records that the gesture guide has been seen; onViewsBound inflates
            // the guide only while it is false.
            if (!ConfigHelper.getBoolean("enter_channel", false)) {
                ConfigHelper.putBoolean("enter_channel", true);
            }
            // The chat bar comes back only if it was dismissed and the gift send view is not
            // covering it.
            if (chatLayout != null && chatLayout.isDismiss() && (giftView == null || !giftView.isGiftSendViewVisible())) {
                chatLayout.animateToShow();
                chatLayout.setDismiss(false);
            }
        }
    }

    private void refreshDiamondBalance() {
        if (giftView != null && UserManager.getUser() != null) {
            giftView.setMyDiamond(UserManager.getUser().getCoin());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (screenshotShare != null) {
            screenshotShare.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.d(TAG, "onPause");
    }

    @Override
    public void onDestroy() {
        Logger.d(TAG, "onDestroy");
        // exitChannel runs only when manualFinish has not set isPlaying and no finishing dialog
        // has set hasLoaded, so IM is left once.
        if (!isPlaying && messageManager != null && !hasLoaded) {
            messageManager.exitChannel(ownChannelId);
        }
        if(screenshotShare != null) {
            screenshotShare.destroy();
        }
        if (player != null) {
            stopPlayer();
            player.setPlayCallback((PlayerCallback) null);
            player.setVideoView((EMLiveVideoView) null);
        }
        channelPresenter2.unregister();
        imPresenter.destroy();
        userActionLayout.stopAdHandAnim();
        EventBus.getDefault().post(new ShareBusEvent(4, 0));
        super.onDestroy();
        if (voteManager != null) {
            voteManager.onDestroy();
        }
        if (playHandler != null) {
            // Also drops the delayed vote hint and vote runnables that PlayHandler posted on
            // itself.
            playHandler.removeCallbacksAndMessages(null);
        }
        if (bubbleView != null) {
            bubbleView.stop();
        }
        // The static flags are cleared so the next instance starts in portrait and without manager
        // rights.
        isLandscape = false;
        isChannelManager = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 10 comes from the bind-phone page opened in onEnterError; result 1 retries
            // entry with the stored password, any other result finishes the activity.
            case 10:
                if (resultCode == 1) {
                    ToastUtil.show(R.string.phone_bind_success);
                    channelPresenter2.enterChannel(ownChannelId, password, from);
                } else {
                    getActivity().finish();
                }
                break;
            case 996:
                // Request 996 is forwarded to ScreenshotUtil with this fragment as the callback.
                ScreenshotUtil.getInstance().onScreenshotResult(requestCode, resultCode, data, this);
                break;
        }
    }

    /**
     * Restarts only if a play had begun before; isSuspended is cleared before startPlayback runs,
     * since startPlayback refuses while it is set.
     */
    @Override
    protected void resumePlayback() {
        if (isPlayStarted) {
            isSuspended = false;
            startPlayback();
        }
        isSuspended = false;
    }

    @Override
    protected void pausePlayback() {
        stopPlayer();
    }

    /**
     * In landscape, portrait is forced first and isForcedPortrait is set, so onDismiss can ask for
     * landscape again when the dialog closes.
     */
    @Override
    protected void showSendRedPacketDialog(int recordId, boolean isSystem) {
        if (isLandscape) {
            isForcedPortrait = true;
            setScreenOrientation(false);
            super.showSendRedPacketDialog(recordId, isSystem);
        } else {
            super.showSendRedPacketDialog(recordId, isSystem);
        }
    }

    @Override
    protected void onRedPacketDialogShown(RedPacketDialog dialog) {
        super.onRedPacketDialogShown(dialog);
        // The red packet dialog reports its close to this fragment's onDismiss.
        dialog.setOnDismissListener(this);
    }

    /**
     * Only a landscape video rearranges widgets; a portrait video keeps one layout. An open side
     * panel is closed first in either orientation so it does not stay over the new layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isLandscapeVideo()) {
            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    applyOrientation(false);
                    if (isPanelOpen) {
                        isPanelOpen = false;
                        slideOutPanel();
                    }
                    switchToPortrait();
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    applyOrientation(true);
                    if (isPanelOpen) {
                        isPanelOpen = false;
                        slideOutPanel();
                    }
                    switchToLandscape();
                    break;
            }
        }
    }

    /**
     * Moves chat, danmu, message list and the gift button bar to landscape positions, and shows
     * the message list again if the gift view had hidden it.
     */
    private void switchToLandscape() {
        updateChatMarginLand();
        updateDanmuLand();
        updateMessageListLand();
        updateGiftBtnLand();
        userActionLayout.onViewerListChange2Land();
        giftDisplayManager.setInLandMode();
        giftView.change2LandMode();
        isLandscape = true;
        if (messageLayout.getVisibility() != View.VISIBLE) {
            messageLayout.setVisibility(View.VISIBLE);
            chatLayout.animateToShow();
        }
        showPortHint();
    }

    /**
     * Reverses switchToLandscape, with the hint removed first, and shows the message list again if
     * it was hidden.
     */
    private void switchToPortrait() {
        hidePortHint();
        updateChatMarginPort();
        updateMessageListPort();
        updateDanmuPort();
        updateGiftBtnPort();
        userActionLayout.onViewerListChange2Portrait();
        giftDisplayManager.setInPortMode();
        giftView.change2PortMode();
        isLandscape = false;
        if (messageLayout.getVisibility() != View.VISIBLE) {
            messageLayout.setVisibility(View.VISIBLE);
            chatLayout.animateToShow();
        }
    }

    private void updateChatMarginPort() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) chatViewUp.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.chat_up_margin_bottom_port));
        chatViewUp.requestLayout();
    }

    private void updateDanmuPort() {
        // In portrait the danmu band sits above the message list with two rows; landscape pins it
        // to the bottom with one row.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.danmu_height_port));
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.message_list_layout);
        layoutParams.setMargins(0, 0, 0, DensityUtil.dp2px(6.0F));
        danmuLayout.setLayoutParams(layoutParams);
        danmuLayout.requestLayout();
        danmuManager.setChildCount(2);
    }

    private void updateMessageListPort() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) messageLayout.getLayoutParams();
        layoutParams.setMargins(0, 0, (int) getResources().getDimension(R.dimen.message_list_margin_right_port), (int) getResources().getDimension(R.dimen.message_list_margin_bottom_port));
        messageLayout.requestLayout();
    }

    private void updateGiftBtnPort() {
        // New params replace the landscape ones, so the half width and bottom-right rules from
        // updateGiftBtnLand are dropped: full width, 56 dp high, aligned to bottom_line.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(56.0F));
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.bottom_line);
        chatLayout.setLayoutParams(layoutParams);
        chatLayout.requestLayout();
    }

    private void updateChatMarginLand() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) chatViewUp.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.chat_up_margin_bottom_land));
        chatViewUp.requestLayout();
    }

    private void updateDanmuLand() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.danmu_height_land));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParams.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.danmu_margin_bottom_land_keyboard_hide));
        danmuLayout.setLayoutParams(layoutParams);
        danmuLayout.requestLayout();
        danmuManager.setChildCount(1);
    }

    private void updateMessageListLand() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) messageLayout.getLayoutParams();
        // The message list takes half of the screen width in landscape, e.g. 960 px of a 1920 px
        // screen.
        layoutParams.width = TouchUtil.getScreenWidth() / 2;
        layoutParams.setMargins(0, 0, 0, DensityUtil.dp2px(4.0F));
        messageLayout.requestLayout();
    }

    private void updateGiftBtnLand() {
        RelativeLayout.LayoutParams layoutLayoutParams = (RelativeLayout.LayoutParams) chatLayout.getLayoutParams();
        // The bar is narrowed to half the screen width and pinned to the bottom-right corner,
        // editing its current params in place.
        layoutLayoutParams.width = TouchUtil.getScreenWidth() / 2;
        layoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        chatLayout.requestLayout();
    }

    /**
     * A landscape video gets render mode 2 and the switch-to-landscape layout sized to the video's
     * ratio; any other video gets mode 1 with both switch controls hidden.
     */
    private void updateVideoSize() {
        if (isLandscapeVideo()) {
            isLandVideoPanel = true;
            player.setRenderMode(2);
            changeToLandLayout.setVisibility(View.VISIBLE);
            changeToPortBtn.setVisibility(View.GONE);
            adjustLayoutForRatio(changeToLandLayout, videoWidth, videoHeight);
        } else {
            isLandVideoPanel = false;
            player.setRenderMode(1);
            changeToLandLayout.setVisibility(View.GONE);
            changeToPortBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the main thread. Code 503 asks whether to close the publish channel named in the
     * event, whichever channel that is; any other code shows a notice only when the event is for
     * the current channel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(ImLogoutEvent event) {
        if (event.getCode() == 503) {
            showLogoutDialog(event.getChannelId(), event.getMessage());
        } else if (ownChannelId == event.getChannelId()) {
            showChannelSystemText(event.getMessage());
        }
    }

    private void showChannelSystemText(String message) {
        // Shown once per channel and not cancelable. Confirming sets hasLoaded before finishing,
        // so onDestroy does not exit IM again.
        if (isAdded() && !isKickDialogShown) {
            isKickDialogShown = true;
            KeyboardUtil.hideKeyboard(getActivity().getWindow().getDecorView());
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
            builder.title((CharSequence) getResources().getString(R.string.notify))
                    .titleColor(ContextCompat.getColor(getContext(), R.color.black))
                    .content(message)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            hasLoaded = true;
                            dialog.dismiss();
                            getActivity().finish();
                        }
                    })
                    .positiveText(R.string.dialog_choice_yes)
                    .cancelable(false);
            builder.build().show();
        }
    }

    private void showLogoutDialog(final int channelId, String message) {
        // Yes closes the publish channel named in the event and keeps watching; No sets hasLoaded
        // and finishes the activity.
        if (isAdded() && !isLogoutDialogShown) {
            Logger.e("em_logout publish in " + channelId + " enter " + ownChannelId);
            isLogoutDialogShown = true;
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
            builder.title((CharSequence) getResources().getString(R.string.notify))
                    .titleColor(ContextCompat.getColor(getContext(), R.color.black))
                    .content(message)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            channelPresenter2.closePublishChannel(channelId);
                            dialog.dismiss();
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            hasLoaded = true;
                            dialog.dismiss();
                            getActivity().finish();
                        }
                    })
                    .positiveText(R.string.dialog_choice_yes)
                    .negativeText(R.string.dialog_choice_no)
                    .cancelable(false);
            builder.build().show();
        }
    }

    private void initVoteViews() {
        // Builds the vote overlay in code inside rootView, which must be a ViewGroup taking
        // RelativeLayout params: a 120 dp box above the chat bar at the right edge with a -4 dp
        // right margin, a hidden hint image, and a full-size BubbleView.
        voteContainer = new RelativeLayout(getContext());
        voteContainer.setGravity(Gravity.END);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dp2px(120.0F), DensityUtil.dp2px(120.0F));
        params.addRule(RelativeLayout.ABOVE, chatLayout.getId());
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.setMargins(0, 0, DensityUtil.dp2px(4.0F) * -1, 0);
        ((ViewGroup) rootView).addView(voteContainer, params);
        voteHint = new ImageView(getContext());
        voteHint.setBackgroundResource(R.drawable.img_alert_live_vote);
        voteHint.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hintParams.addRule(RelativeLayout.ABOVE, chatLayout.getId());
        hintParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        hintParams.setMargins(0, 0, DensityUtil.dp2px(40.0F), DensityUtil.dp2px(90.0F));
        ((ViewGroup) rootView).addView(voteHint, hintParams);
        bubbleView = new BubbleView(getContext());
        RelativeLayout.LayoutParams bubbleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        bubbleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        ((ViewGroup) rootView).addView(bubbleView, bubbleParams);

        // VoteEntity draws into the container and reports taps to onVoteClick.
        voteManager = new VoteEntity(getActivity(), voteContainer);
        voteManager.setVoteListener(this);
    }

    /**
     * The vote views are made before the orientation buttons are bound; the buttons only request
     * an orientation, and the layout changes in onConfigurationChanged.
     */
    @Override
    protected void onViewsBound(View view) {
        initVoteViews();
        showTicketArrow();
        showLoadingView();
        changeToLandLayout = (RelativeLayout) view.findViewById(R.id.change_to_land_layout);
        ImageButton changeToLandBtn = (ImageButton) view.findViewById(R.id.change_to_land_btn);
        changeToPortBtn = (ImageButton) view.findViewById(R.id.change_to_port_btn);
        changeToLandBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setScreenOrientation(true);
                EventTracker.getInstance().track("zbj.hp");
            }
        });
        changeToPortBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setScreenOrientation(false);
                EventTracker.getInstance().track("zbj.sp");
            }
        });
        chatViewUp = view.findViewById(R.id.chat_view_up);
        gestureGuideStub = (ViewStub) view.findViewById(R.id.view_stub_gesture_guide);
        // The gesture guide appears only while enter_channel is false, which onResume sets to
        // true, so it normally shows on a first entry only.
        if (!ConfigHelper.getBoolean("enter_channel", false)) {
            final View hint = gestureGuideStub.inflate();
            hint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gestureGuideStub.setVisibility(View.GONE);
                    hint.setVisibility(View.GONE);
                }
            });
        } else {
            gestureGuideStub.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindLoadingButton(LoadingButton mLoadingButton) {
        updateFollowButton();
        // The ticket view opens the anchor's profile and reads channel.getAnchor() at click time.
        userActionLayout.setTicketViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProfileNavigator.open(getContext(), channel.getAnchor().getId());
            }
        });
    }

    @Override
    protected void onPublisherLeave(UserMessage message) {
        super.onPublisherLeave(message);
        addChatMessage(ChatMessageItem.createChannelMessage(message.getContent()));
    }

    @Override
    protected void onPublisherBack(UserMessage message) {
        super.onPublisherBack(message);
        addChatMessage(ChatMessageItem.createChannelMessage(message.getContent()));
    }

    /**
     * Public entry for switching channels from outside. Scrolling is turned on again, and a
     * channel id equal to the current one only logs, unless either id is -1.
     */
    public void enterChannel(int channelId, int from) {
        this.from = from;
        canScroll = true;
        if (pager != null) {
            pager.setIsInterceptScroll(canScroll);
        }
        if (channelId != -1 && ownChannelId != -1 && channelId == ownChannelId) {
            Logger.d(TAG, "enter same channel: " + channelId);
        } else {
            switchChannel(channelId);
        }
    }

    public void playRecord(RecordEntity entity, int from) {
        // Pending loading-hide and vote work for the old channel is dropped before the switch.
        if (playHandler != null) {
            playHandler.removeCallbacksAndMessages(null);
        }
        // leaveChannel runs while ownChannelId still holds the old id, so IM exit goes to the
        // channel being left; joinChannel then sets the new id.
        leaveChannel(entity.getId());
        this.from = from;
        channel = entity;
        playRecordNow();
        joinChannel(entity.getId());
    }

    /**
     * HTTP entry only; the socket join follows in onChannelLoaded when the loaded channel has
     * viewType 1.
     */
    private void switchChannel(int channelId) {
        leaveChannel(channelId);
        joinChannelHttp(channelId);
    }

    /**
     * Sets isChannelChanged, so the next gift list resets the send panel, then clears playback and
     * per-channel UI state and resets the message manager after its exit.
     */
    private void leaveChannel(int channelId) {
        isChannelChanged = true;
        resetForChannelSwitch();
        systemGiftManager.onChangeChannel(channelId);
        clearChannelState();
        messageManager.reset();
    }

    /**
     * Per-channel UI is emptied: chat messages, viewer area, barrage registration, ticket count
     * back to 0, the gift display queue and the chat function button.
     */
    private void clearChannelState() {
        isVodChannel = false;
        chatAdapter.clearMessages();
        userActionLayout.reset();
        danmuManager.unregisterBarrageManager();
        setTicket(0L);
        giftDisplayManager.reset();
        chatLayout.hideFunctionBtn();
    }

    @Override
    protected boolean canHandleRootClick() {
        return isVodChannel;
    }

    /**
     * Routes the guest button bar clicks. Chat needs a login and a bound phone; gifts need only a
     * login; share and screenshot are throttled.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.live_direct_msg) {
            chatLayout.animateToHide(new ChatLayout.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            EventTracker.getInstance().track("kzbj.lts");
        } else if (id == R.id.live_to_chat_btn) {
            if (!AccountManager.isLoggedIn()) {
                ((LiveActivity) getActivity()).getPresenter().showLogin(getActivity());
            } else if (!((LiveActivity) getActivity()).getPresenter().isPhoneBound()) {
                ((LiveActivity) getActivity()).getPresenter().showBindPhone(getActivity());
            } else {
                chatLayout.onChatClicked();
            }
        } else if (id == R.id.live_share_btn) {
            Analytics.onEvent("zx.zb.room.share");
            // Blocks a second share tap for 1000 ms; the share starts only after the chat bar has
            // finished hiding.
            ViewClickThrottle.throttle(shareButton, 1000);
            chatLayout.animateToHide(new ChatLayout.OnDismissListener() {
                @Override
                public void onDismiss() {
                    shareChannel(channel);
                }
            });
        } else if (id == R.id.live_screen_cap_btn) {
            EventTracker.getInstance().track("zbj.jt");
            // API levels up to and including Lollipop get an unsupported toast instead of a
            // capture.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                ToastUtil.show(R.string.sdk_not_support);
            } else {
                ViewClickThrottle.throttle(screenCapButton, 500);
                // The back-to-portrait button and the viewer list are hidden during the capture;
                // onUiRestore and onScreenshotFailed bring them back.
                if (isChangeBtnShown) {
                    changeToPortBtn.setVisibility(View.GONE);
                }
                userActionLayout.hideViewerList();
                ScreenshotUtil.getInstance().requestScreenshot(getActivity());
            }
        } else if (id == R.id.live_gift_btn) {
            Logger.d(TAG, "giftView click live_gift_btn");
            if (!AccountManager.isLoggedIn()) {
                ((LiveActivity) getActivity()).getPresenter().showLogin(getActivity());
            } else {
                // These overlays are hidden while the gift panel is open; the
                // GiftVisibilityListener onDismiss in setupGiftSendView shows them again.
                messageLayout.setVisibility(View.INVISIBLE);
                voteContainer.setVisibility(View.INVISIBLE);
                userEnterLayout.setVisibility(View.INVISIBLE);
                if (!isLandscape && isLandVideoPanel) {
                    changeToLandLayout.setVisibility(View.GONE);
                }
                chatLayout.animateToHide(new ChatLayout.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        giftView.showSendView();
                    }
                });
                EventTracker.getInstance().track("kzbj.lw");
            }
        }
    }

    @Override
    protected void stopPlayback() {
        manualFinish();
    }

    /**
     * The player sees each event first. -2301 restarts a started stream and may show the busy
     * view, 2003 ends loading, 2004 marks the stream ready, and other events are only forwarded.
     */
    @Override
    public void onPlayEvent(int event, Bundle param) {
        player.onPlayEvent(event, param);
        switch (event) {
            case -2301:
                if (isPlayStarted) {
                    reloadStream();
                    // Shown only when state is not 4, the loading view exists and is gone, and
                    // isStreamReady is still set, so repeated -2301 events show it once.
                    if (!isLiveEnded() && (loadingView != null && loadingView.getVisibility() == View.GONE) && isStreamReady) {
                        showBusyLoadingView(false);
                        isStreamReady = false;
                    }
                }
                break;
            case 2003:
                initUserEnter();
                if (!isLiveEnded()) {
                    // Clearing the queue also drops pending vote hint and vote runnables before
                    // MSG_FINISH hides the loading view.
                    if (playHandler != null) {
                        Message message = new Message();
                        message.obj = MSG_FINISH;
                        playHandler.removeCallbacksAndMessages(null);
                        playHandler.sendMessage(message);
                    }
                } else {
                    // For a state 4 channel, 2003 removes the trailer and sets the channel state
                    // to 1.
                    dismissTrailer();
                    channel.setState(1);
                }
                break;
            case 2004:
                isStreamReady = true;
                break;
        }
    }

    /**
     * Channels with screenType 1 ignore reported sizes. Otherwise the first report fills an
     * unknown size, and later reports count only when their aspect flips.
     */
    @Override
    public void onNetStatus(Bundle netBundle) {
        player.onNetStatus(netBundle);
        if (channel == null || channel.getScreenType() != 1) {
            int width = netBundle.getInt("VIDEO_WIDTH");
            int height = netBundle.getInt("VIDEO_HEIGHT");
            if (videoWidth <= 0 && videoHeight <= 0) {
                videoWidth = width;
                videoHeight = height;
                updateVideoSize();
            } else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                if (videoWidth < videoHeight && width > height) {
                    videoWidth = width;
                    videoHeight = height;
                    updateVideoSize();
                } else if (videoWidth > videoHeight && width < height) {
                    videoWidth = width;
                    videoHeight = height;
                    updateVideoSize();
                }
            } else if (videoWidth > videoHeight && width < height) {
                videoWidth = width;
                videoHeight = height;
                setScreenOrientation(false);
            }
        }
    }

    @Override
    public void trackAnchorClick() {
        EventTracker.getInstance().track("kzbj.zb");
    }

    @Override
    public void trackContributionClick() {
        EventTracker.getInstance().track("kzbj.zbgx");
    }

    @Override
    public void trackUserCardShow() {
        EventTracker.getInstance().track("kzbj.yhtc");
    }

    @Override
    public void trackLike() {
        EventTracker.getInstance().track("kzbj.dz");
    }

    @Override
    public void trackRechargeDialog() {
        EventTracker.getInstance().track("kzbj.cztc");
    }

    @Override
    public void trackRechargePage() {
        EventTracker.getInstance().track("kzbj.czym");
    }

    @Override
    public void onNotEnoughMoney() {
        // insufficientBalanceShowing keeps the balance dialog from stacking when several sends
        // fail.
        if (!insufficientBalanceShowing) {
            Logger.d(TAG, "em_gift_send not enough money");
            showInsufficientBalanceDialog();
        }
    }

    @Override
    public void clearMultiSelect() {
        giftView.clearMultiSelect();
    }

    @Override
    public void onSendGift(GiftItem gift, int count, boolean isLucky, int multiGroupCount, int multiSendCount) {
        Logger.d(TAG, "em_gift onSendGift:" + gift.getGiftName() + " count:" + count);
        // anchorId and ownChannelId name the target; the multi-send group and count values are
        // passed through unchanged.
        channelPresenter2.sendGift(gift, ownChannelId, anchorId, count, isLucky, multiGroupCount, multiSendCount);
    }

    @Override
    public void onNetworkRestored(boolean available, boolean isReconnected) {
        super.onNetworkRestored(available, isReconnected);
        // IM entry is tried again on network restore until a success has set isImEntered.
        if (isAdded() && !isImEntered) {
            Logger.d(TAG, "em_im http enterChannel");
            channelPresenter2.enterImChannel(ownChannelId);
        }
    }

    /**
     * Records IM entry, resets the retry count, copies the manager flag only when the entered user
     * is the signed-in one, applies gag state and caches the user.
     */
    @Override
    public void onImEnterSuccess(IntegratedUser user) {
        isImEntered = true;
        Logger.i("em_im IM http进房间:" + ownChannelId + "成功");
        imRetryCount = 0;
        if (user.getId().equals(UserManager.getUserId())) {
            isChannelManager = user.isManager();
        }
        handleUserGag(user);
        ImChannelHelper.saveUser(user, cache);
    }

    @Override
    public void onImEnterFailed(String msg, int retCode, boolean needRetry) {
        Logger.i("em_im IM进房间http调用失败:" + msg + ", code:" + retCode + ", retry:" + needRetry);
        // Retries only when the server asks, fewer than MAX_RETRY_COUNT retries have run, and a
        // message manager exists. With 10 failures the count reaches 10, so the 11th failure shows
        // the unstable-network message instead.
        if (needRetry && imRetryCount < MAX_RETRY_COUNT && messageManager != null) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        Logger.i("IM http进房间失败,重试");
                        channelPresenter2.enterImChannel(ownChannelId);
                        imRetryCount++;
                    }
                }
            }, RETRY_DELAY_MS);
        } else {
            addChatMessage(ChatMessageItem.createSystemMessage(getString(R.string.unstable_network)));
        }
    }

    /**
     * The presenter's answer to an HTTP entry. The channel is replaced by the loaded one and
     * handled by state: 0 and 2 apply it and post the away notice, 1 records the anchor, 3 ends, 4
     * applies it with the trailer, and others do nothing.
     */
    @Override
    public void onChannelLoaded(final Channel currentChannel) {
        Logger.d(TAG, "current channel state is:" + currentChannel.getState());
        isVodChannel = false;
        // The socket join happens here when no channel was known at start or the channel has
        // viewType 1, the two paths where initComponents skipped joinChannel.
        if (channel == null || currentChannel.getViewType() == 1) {
            joinChannelSocket(currentChannel.getId());
        }
        channel = currentChannel;
        // A password channel that loads means the password was accepted, so its dialog and
        // keyboard are closed.
        if (channel.getViewType() == 1 && passwordDialog.isVisible()) {
            hideKeyboard();
            passwordDialog.dismiss();
        }

        switch (channel.getState()) {
            case 0:
            case 2:
                applyChannelState(channel);
                sendAfkNotice();
                break;
            case 1:
                LiveSessionManager.setAnchor(channel.getAnchor());
                applyChannelState(channel);
                break;
            case 3:
                // With scrolling on, a finished channel opens the live-end screen; otherwise only
                // a toast is shown.
                if (canScroll) {
                    Navigator.openLiveEnd(getContext(), channel);
                } else {
                    ToastUtil.show(getString(R.string.live_end));
                }
                break;
            case 4:
                applyChannelState(channel);
                showTrailer();
                break;
            default:
        }
    }

    @Override
    public void showTip(String message) {
        onReceiveChannelMessage(message);
    }

    @Override
    public void onSystemGiftClick(int anchorId) {
        // The argument is compared with ownChannelId and opens that live with no channel object,
        // passing liveId on; the current channel is not opened again.
        if (anchorId != ownChannelId) {
            Navigator.openLive((Context) getActivity(), anchorId, (Channel) null, liveId);
        }
    }

    private void showTrailer() {
        loadingView.showTrailer(channel.getTrailerMessage());
    }

    private void dismissTrailer() {
        loadingView.dismissTrailer();
    }

    /**
     * Binds the channel in this class and the base class, sets the blurred anchor background, and
     * requests channel data before playback. playUrl is resolved only when empty, as it is after a
     * switch.
     */
    private void applyChannelState(Channel channel) {
        bindChannel(channel);
        super.onChannelLoaded(channel);
        ensureLoadingView();
        loadingView.setBlurBackground(channel.getAnchor().getAvatarUrl());
        requestChannelData(channel.getId());

        if (TextUtils.isEmpty(playUrl)) {
            resolvePlayUrl();
            Logger.d(TAG, "onEnterChannelSucceed mPlayUrl: " + playUrl);
        }
        // With isNetworkAvailable false playback starts at once; with it true only isPlayStarted
        // is set, and resumePlayback or reloadStream starts the stream later.
        if (!isNetworkAvailable) {
            startPlayback();
        } else {
            isPlayStarted = true;
        }
        updateFollowButton();
        // The anchor's gift id list decides which gifts the send panel offers.
        checkGagChannels(channel.getAnchor().getGiftIdList());
    }

    /**
     * Record path used by playRecord: no state switch and no channel data request, just a blurred
     * background, a URL when empty, and an immediate start.
     */
    private void playRecordNow() {
        ensureLoadingView();
        loadingView.setBlurBackground(channel.getAnchor().getAvatarUrl());
        if (TextUtils.isEmpty(playUrl)) {
            resolvePlayUrl();
            Logger.d(TAG, "onEnterChannelSucceed mPlayUrl: " + playUrl);
        }
        startPlayback();
    }

    private void checkGagChannels(List<Integer> giftIdList) {
        Logger.d(TAG, "giftSendView server ids:" + JsonUtil.toJson(giftIdList));
        // Filters the given gift ids into known gifts and ids still to download. The panel is
        // built on first use and reset after a channel switch, and the download ids go on to
        // requestRankList.
        GiftItem.GiftFilterResult result = GiftItem.filterGifts(giftIdList);
        if (multiSendOptions == null) {
            multiSendOptions = cache.get("gift_multi_send_options", new TypeToken<List<Integer>>() {
            });
        }
        if (!isChannelChanged) {
            Logger.d(TAG, "giftSendView load gifts:" + JsonUtil.toJson(result.getGifts()));
            setupGiftSendView(result.getGifts(), multiSendOptions);
        } else {
            Logger.e("em_gift reset send view with:" + JsonUtil.toJson(result.getGifts()));
            giftView.resetSendView(result.getGifts(), multiSendOptions);
        }
        // The bottom buttons are shown again unless the user is typing in the input bar.
        if (!chatLayout.isInputLayoutShown()) {
            chatLayout.showAllBtns();
        }
        requestRankList(result.getNeedDownloadIds());
    }

    private void setupGiftSendView(List<GiftItem> gifts, List<Integer> multiSendOptions) {
        giftView.initGiftSendView(LivePlayFragment.this, gifts, multiSendOptions);
        giftView.setRedPacketSendListener(LivePlayFragment.this);
        // Full previews go to giftDisplayManager when it exists. The dismiss listener undoes what
        // the gift button hid, and the switch-to-landscape layout returns only for a landscape
        // video in portrait.
        giftView.setGiftFullPreviewListener(new GiftFullPreviewListener() {
            @Override
            public void onShowGiftFullPreview(GiftItem gift) {
                if (giftDisplayManager != null) {
                    giftDisplayManager.showGiftFullPreview(gift);
                }
            }
        });
        giftView.setGiftVisibilityListener(new LiveGiftView.GiftVisibilityListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onDismiss() {
                Logger.d(TAG, "giftView onDismiss");
                messageLayout.setVisibility(View.VISIBLE);
                voteContainer.setVisibility(View.VISIBLE);
                userEnterLayout.setVisibility(View.VISIBLE);
                chatLayout.animateToShow();
                if (!isLandscape && isLandVideoPanel) {
                    changeToLandLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onGiftListUpdated(final List<GiftItem> gifts) {
        super.onGiftListUpdated(gifts);
        if (isAdded()) {
            // The panel update is posted to mainHandler and skipped when the fragment is not
            // attached.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    giftView.updateSendView(gifts);
                }
            });
        }
    }

    @Override
    public void onGiftPanelHidden() {
        super.onGiftPanelHidden();
    }

    @Override
    public void onEnterError(final int result, final String message) {
        // 10002 keeps the password dialog open and clears its field. 10001 and 20001 show the
        // secret view, with the channel only before any switch, then ask for a password or
        // payment. 40005 opens the bind-phone page with request code 10.
        if (result == 10002) {
            ToastUtil.show(message, 2);
            passwordDialog.clearPassword();
        } else if (result == 10001) {
            if (!isChannelChanged) {
                showChannelSecret(channel);
            } else {
                showChannelSecret(null);
            }
            ToastUtil.show(message, 2);
            super.showSetPasswordDialog();
        } else if (result == 40005) {
            ToastUtil.show(message);
            Navigator.openUrlForResult(getActivity(), HomeRouter.getBindPhoneUrl(), 10);
        } else if (result == 20001) {
            if (!isChannelChanged) {
                showChannelSecret(channel);
            } else {
                showChannelSecret(null);
            }
            playChargedReplay();
        } else {
            // For any other code a known channel stays open with a toast, and the gift panel is
            // still built from the anchor's list when it has entries; with no channel the activity
            // finishes.
            if (channel != null) {
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.show(message);
                } else {
                    ToastUtil.showDefaultError();
                }
                Anchor anchor = channel.getAnchor();
                if (anchor != null) {
                    List<Integer> giftIdList = anchor.getGiftIdList();
                    if (giftIdList != null && giftIdList.size() > 0) {
                        checkGagChannels(giftIdList);
                    }
                }
            } else {
                getActivity().finish();
                ToastUtil.showDefaultError();
            }
        }
    }

    @Override
    public void onGiftSent(SendGiftCache sendGiftCache, long balance, long ticketCount, boolean isBatch) {
        Logger.d(TAG, "em_gift onSendGiftSucceed cache:" + JsonUtil.toJson(sendGiftCache));
        User user = UserManager.getUser();
        // A successful send is shown at once as the user's own gift, the true flag, and posted to
        // chat labelled as me.
        GiftDisplayInfo giftDisplayInfo = GiftDisplayHelper.createDisplayInfo(sendGiftCache, user);
        Logger.d(TAG, "em_gift onSendGiftSucceed giftInfo:" + JsonUtil.toJson(giftDisplayInfo));
        giftDisplayManager.display(giftDisplayInfo, true);
        handleGiftMessage(sendGiftCache.getCount(), sendGiftCache.getGiftName(), user.getLevel(), getString(R.string.me), user.getId(), user.getAvatarUrl());
        // Batch sends skip the balance and ticket updates here.
        if (!isBatch) {
            loadTickets(balance);
            setTicket(ticketCount);
        }
    }

    @Override
    public void onGiftSendFailed(SendGiftCache sendGiftCache, int errorCode, String messgae) {
        GiftItem giftItem = GiftItemFinder.find(sendGiftCache.getGiftId());
        // Gifts that do not support multi-send get their send button back after a failure.
        if (giftItem != null && !giftItem.isSupportMulti()) {
            giftView.enableSendButtonBySpecialGift();
        }
        // Error 2 opens the balance dialog, 21 says the gift no longer exists, and any other code
        // shows a generic failure toast.
        switch (errorCode) {
            case 2:
                onNotEnoughMoney();
                break;
            case 21:
                ToastUtil.show(R.string.gift_not_exist);
                break;
            default:
                ToastUtil.show(R.string.send_gift_failed);
        }
    }

    @Override
    public void onDismiss() {
        // Landscape returns only when showSendRedPacketDialog had forced portrait.
        if (isForcedPortrait) {
            isForcedPortrait = false;
            setScreenOrientation(true);
        }
    }

    @Override
    public void onShareReward(GetShareRewardResponse response) {
        // Only a response with data that grants a reward updates the balance and shows a dialog,
        // using the server message or a default text.
        if (response != null && response.getData() != null && response.getData().isReward()) {
            loadTickets(response.getData().getCoin());
            new MaterialDialog.Builder(getContext())
                    .content(StringUtil.isNotEmpty(response.getMessage()) ? response.getMessage() : getString(R.string.share_success_reward))
                    .positiveText(getString(R.string.sure))
                    .show();
        }
    }

    @Override
    public void onFinish() {
        getActivity().finish();
    }

    @Override
    public void onResumeShare() {
        if (screenshotShare != null) {
            screenshotShare.resume();
        }
    }

    @Override
    public void findGiftItem(int channelId) {
        // Each call retries closePublishChannel for the given id while fewer than 3 retries have
        // run; calls 1 to 3 retry, and the 4th sets hasLoaded and finishes the activity.
        if (enterRetryCount < MAX_SEND_RETRY) {
            enterRetryCount++;
            channelPresenter2.closePublishChannel(channelId);
        } else {
            hasLoaded = true;
            getActivity().finish();
        }
    }

    @Override
    public void onReconnect(int ownChannelId) {
        // Uses the field this.ownChannelId, not the argument, for both the IM session and the HTTP
        // re-entry.
        ImSession.setChannelId(this.ownChannelId);
        channelPresenter2.enterImChannel(this.ownChannelId);
    }

    public void convertViewersToUsers(List<Integer> viewersCount) {
        // Replaces multiSendOptions; a non-null list stops checkGagChannels from loading the
        // cached one.
        this.multiSendOptions = viewersCount;
    }

    @Override
    public void onLikeResult(boolean succeed, int likeCount) {
        // Every result is tracked, but a light message for the signed-in user appears only on
        // success while the fragment is attached.
        trackLike();
        if (isAdded()) {
            Logger.d(TAG, "onLikeChannelSucceed");
            if (succeed) {
                User user = UserManager.getUser();
                showLightMessage(user.getLevel(), getString(R.string.me), user.getId(), user.getAvatarUrl(), likeCount);
            }
        }
    }

    @Override
    public void onLikeFailed() {
        Logger.d(TAG, "onLikeChannelFailed");
    }

    @Override
    public void resetScrollState() {
        // A back or scroll reset first closes an open gift panel and falls back to the base
        // behaviour only when the panel is closed.
        if (giftView != null && giftView.isGiftSendViewVisible()) {
            giftView.hideSendView();
        } else {
            super.resetScrollState();
        }
    }

    @Override
    public boolean onOutsideTouch(MotionEvent event) {
        // The swipe is always handled. A tap outside an open gift panel closes it; otherwise
        // hideInputOnTouch runs, and since both branches give true the touch is always consumed.
        handleSwipeTouch(event);
        boolean isHandled = false;
        if (giftView.isGiftSendViewVisible() && !isTouchInGiftArea(event)) {
            Logger.d(TAG, "giftView LivePlayFragment onTouchEvent true");
            giftView.hideSendView();
            isHandled = true;
        } else {
            isHandled = hideInputOnTouch(event);
        }
        return isHandled;
    }

    @Override
    public boolean hideInputOnTouch(MotionEvent event) {
        // The keyboard is hidden only when the chat list is ready and the touch lies outside the
        // chat; the method returns true either way.
        if (initChatList() && isTouchOutsideChat(event)) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(pager.getWindowToken(), 0);
        }
        return true;
    }

    @Override
    protected void onSwipeScroll(int dx) {
        super.onSwipeScroll(dx);
        // The vote container is moved by the same dx as the base class views, so it follows the
        // finger.
        if (voteContainer != null) {
            voteContainer.setX(voteContainer.getX() + dx);
        }
    }

    @Override
    protected List<Animator> createSlideAnimators(float transStart, float transEnd) {
        // A translationX animator is added for the vote container so it slides with the base class
        // views.
        List<Animator> animatorList = super.createSlideAnimators(transStart, transEnd);
        if (voteContainer != null) {
            animatorList.add(ObjectAnimator.ofFloat(voteContainer, "translationX", transStart, transEnd));
        }
        return animatorList;
    }

    @Override
    protected View getBottomView() {
        // Inflates the guest button bar and routes its buttons to onClick; the screenshot button
        // starts hidden.
        View contentGuest = LayoutInflater.from(getContext()).inflate(R.layout.item_guest_btns, null, false);
        ((MsgView) contentGuest.findViewById(R.id.live_to_chat_btn)).setOnClickListener(this);
        shareButton = (ImageView) contentGuest.findViewById(R.id.live_share_btn);
        shareButton.setOnClickListener(this);
        screenCapButton = (ImageView) contentGuest.findViewById(R.id.live_screen_cap_btn);
        screenCapButton.setOnClickListener(this);
        screenCapButton.setVisibility(View.GONE);
        ((ImageView) contentGuest.findViewById(R.id.live_gift_btn)).setOnClickListener(this);
        return contentGuest;
    }

    @Override
    protected void showOperationBanner(final String adImage, final String adUrl, String adTitle, String adDetail) {
        // An empty image hides the ad. Otherwise the ad is shown, and the hand animation runs
        // unless this image is the one last stored under click_ad_view.
        if (!TextUtils.isEmpty(adImage)) {
            adView.setVisibility(View.VISIBLE);
            adView.setImageURI(adImage);
            if (TextUtils.isEmpty(ConfigHelper.getString("click_ad_view", null)) || !adImage.equals(ConfigHelper.getString("click_ad_view", null))) {
                userActionLayout.startHandAnim();
            }
            if (!TextUtils.isEmpty(adTitle)) {
                this.adTitle.setVisibility(View.VISIBLE);
                this.adTitle.setText(adTitle);
            }
            if (!TextUtils.isEmpty(adDetail)) {
                this.adDetail.setVisibility(View.VISIBLE);
                this.adDetail.setText(adDetail);
            } else {
                this.adDetail.setVisibility(View.GONE);
            }
            final FragmentActivity activity = getActivity();
            // The click handler is attached only with a URL and an attached activity. A click
            // stores the image, opens the URL and sets isAdClicked so a channel close meanwhile
            // waits for onResume.
            if (!TextUtils.isEmpty(adUrl) && activity != null && adView.getVisibility() == View.VISIBLE) {
                adView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.onEvent("zx.zb.room.ad");
                        userActionLayout.stopAdHandAnim();
                        ViewClickThrottle.throttle(v, 500);
                        recordAdClick(adImage);
                        Navigator.openUrl(getActivity(), adUrl);
                        isAdClicked = true;
                    }
                });
                // A vote operation shows the vote view for its duration in minutes plus
                // AD_HIDE_DELAY_MS, e.g. 3 minutes gives 3 × 60 × 1000 + 5000 = 185000 ms.
                if (channel.getOpType() == AppConstants.OP_TYPE_VOTE) {
                    showVoteBubble(channel.getOpVoteDuration() * 60 * 1000 + AD_HIDE_DELAY_MS);
                }
            }
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the clicked image under click_ad_view, which stops the hand animation for that image
     * on later banners.
     */
    private void recordAdClick(String image) {
        if (TextUtils.isEmpty(ConfigHelper.getString("click_ad_view", null)) || !image.equals(ConfigHelper.getString("click_ad_view", null))) {
            ConfigHelper.putString("click_ad_view", image);
        }
        EventTracker.getInstance().track("zbj.yyw");
    }

    private void showVoteBubble(int disappearTime) {
        voteManager.show(disappearTime);
        showVoteHintOnce();
    }

    @Override
    protected void setBusyLoadingVisible(boolean isVisible) {
        // Intentionally left empty
    }

    /**
     * A tap on the video sends a heart unless the gift panel is displayed. The random index is
     * shifted by one, e.g. 0 becomes heart 1, and the same index and send time go to the animation
     * and the presenter.
     */
    @Override
    protected void onRootViewClicked() {
        if (!giftView.isGiftSendViewDisplayed()) {
            long sendTime = System.currentTimeMillis();
            int animationHeartIndex = periscopeLayout.getRandomHeartIndex() + 1;
            periscopeLayout.addHeart(animationHeartIndex);
            heartPresenter.sendHeart(ownChannelId, animationHeartIndex, sendTime);
        }
    }

    @Override
    protected void loadTickets(long ticketCount) {
        // The gift panel's balance is updated along with the base class tickets.
        super.loadTickets(ticketCount);
        setDiamondBalance(ticketCount);
    }

    @Override
    protected void onGagStateChanged(boolean noReason, long gagTime) {
        Logger.d(TAG, "em_im onGagedOn");
        chatLayout.setGaged(true);
    }

    @Override
    protected void onUserNotGaged() {
        Logger.d(TAG, "em_im onGagedOff");
        chatLayout.setGaged(false);
    }

    @Override
    protected boolean shouldAutoPlay() {
        return false;
    }

    @Override
    protected String getDialogMessage() {
        return getString(R.string.dialog_title_exit_live);
    }

    @Override
    protected void onChannelClosedMessage(LvbIM_Channel message) {
        super.onChannelClosedMessage(message);
        // Only a close for the current channel counts. If an ad page is open or playback is
        // suspended the navigation waits for onResume; otherwise the live-end screen or a toast
        // follows at once, depending on canScroll.
        if (ownChannelId == message.ChannelID.intValue()) {
            Wire.get(message.Type, LvbIM_Channel.DEFAULT_TYPE).intValue();
            if (isAdClicked || isSuspended) {
                isPendingNavigate = true;
            } else {
                if (canScroll) {
                    Navigator.openLiveEnd(getContext(), channel);
                } else {
                    ToastUtil.show(getString(R.string.live_end));
                }
            }
            hideKeyboard();
        }
    }

    @Override
    protected void onRedPacketShown(boolean system, int channelId, ChatMessageItem redPacketMessage) {
        super.onRedPacketShown(system, channelId, redPacketMessage);
        // The grab dialog appears only when no side panel is open and neither the SendRedPacket
        // fragment nor the one tagged with AppConstants.dialogSequence is visible; a null fragment
        // manager passes these checks.
        if (!isPanelOpen && (getFragmentManager() == null || getFragmentManager().findFragmentByTag("SendRedPacket") == null || !getFragmentManager().findFragmentByTag("SendRedPacket").isVisible()) && (getFragmentManager() == null || getFragmentManager().findFragmentByTag(String.valueOf(AppConstants.dialogSequence)) == null || !getFragmentManager().findFragmentByTag(String.valueOf(AppConstants.dialogSequence)).isVisible())) {
            // A grab dialog that is still added keeps the screen; a detached old one is dismissed
            // and replaced.
            if (grabRedPacketDialog != null) {
                if (grabRedPacketDialog.isAdded()) {
                    //Now dialog has been added.
                    return;
                }
                grabRedPacketDialog.dismiss();
            }
            grabRedPacketDialog = createGrabRedPacketDialog(system, redPacketMessage, false);
            if (getFragmentManager() != null) {
                grabRedPacketDialog.show(getFragmentManager(), "OpenGrabRedPacketDialogFromPlay");
            }
        }
    }

    @Override
    protected GrabRedPacketDialog createGrabRedPacketDialog(boolean isSystem, ChatMessageItem redPacketMessage, boolean isSentMessage) {
        // Landscape gets its own dialog variant, built with the current channel id.
        if (isLandscape) {
            return GrabRedPacketDialog.newLandInstance(isSystem, ownChannelId, redPacketMessage, isSentMessage);
        }
        return super.createGrabRedPacketDialog(isSystem, redPacketMessage, isSentMessage);
    }

    /**
     * The bubble flies from 42 dp left of the bubble view's right edge and 72 dp above its bottom
     * to 54 dp left of that edge at the vertical centre of adContent; the vote request itself goes
     * out 2 s later through MSG_VOTE_ANIMATE.
     */
    @Override
    public void onVoteClick() {
        Logger.e(TAG, channel.getOpId() + " " + channel.getId() + " " + ownChannelId + " ");
        bubbleView.setStartX(bubbleView.getRight() - DensityUtil.dp2px(42.0F));
        bubbleView.setStartY(bubbleView.getBottom() - DensityUtil.dp2px(72.0F));
        bubbleView.setEndX(bubbleView.getRight() - DensityUtil.dp2px(54.0F));
        bubbleView.setEndY(adContent.getBottom() - adContent.getHeight() / 2);
        bubbleView.start();
        Message message = new Message();
        message.obj = MSG_VOTE_ANIMATE;
        playHandler.sendMessage(message);
    }

    @Override
    public void showResultMessage(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void showErrorMessage(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void showNetworkError() {
        ToastUtil.showDefaultError();
    }

    @Override
    protected void onInputShown() {
        // While the password dialog is visible the keyboard belongs to it, so the chat layout is
        // left alone.
        if (passwordDialog == null || !passwordDialog.isVisible()) {
            super.onInputShown();
            // In fixed portrait with a landscape video the switch-to-landscape layout is hidden
            // while typing.
            if (isFixedPortrait()) {
                changeToLandLayout.setVisibility(View.GONE);
            }
            // In landscape the danmu band is raised by the keyboard-shown bottom margin.
            if (isLandscape) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) danmuLayout.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.danmu_margin_bottom_land_keyboard_show));
                danmuLayout.requestLayout();
            }
        }
    }

    @Override
    protected void onInputHidden() {
        super.onInputHidden();
        // The switch layout comes back only in fixed portrait with the gift panel closed, and only
        // if the fragment is still attached when the 500 ms delay runs out.
        if (isFixedPortrait() && !giftView.isGiftSendViewVisible()) {
            // Show the change button again 500ms later.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        changeToLandLayout.setVisibility(View.VISIBLE);
                    }
                }
            }, 500L);
        }
        // In landscape the danmu band goes back to its keyboard-hidden bottom margin.
        if (isLandscape) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) danmuLayout.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.danmu_margin_bottom_land_keyboard_hide));
            danmuLayout.requestLayout();
        }
    }

    @Override
    public void onScreenshotTaken(Bitmap bitmap) {
        // Each capture gets a new share view, shown with this fragment as its listener.
        screenshotShare = new AnimationCallbacks(getActivity());
        screenshotShare.show(bitmap, this, true, true);
    }

    @Override
    public void onScreenshotFailed(@NonNull Exception e) {
        // A failed capture brings back the controls hidden before it started.
        delayShowChangeBtn();
        userActionLayout.showViewerList();
        ToastUtil.show(getString(R.string.screenshot_failure));
    }

    @Override
    public void onSaved(final String path) {
        // The save result is posted to the UI thread before it touches the share view and shows a
        // toast.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (screenshotShare != null) {
                    screenshotShare.setImagePath(path);
                }
                ToastUtil.show(getString(R.string.saved_screenshot));
                screenshotShare.onSaveSucceed();
            }
        });
    }

    @Override
    public void onSaveFailed() {
        // Like onSaved, the failure is posted to the UI thread and the share view is told only if
        // it exists.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(getString(R.string.not_saved_screenshot));
                if (screenshotShare != null) {
                    screenshotShare.onSaveFailed();
                }
            }
        });
    }

    @Override
    public void onUiRestore() {
        userActionLayout.showViewerList();
        delayShowChangeBtn();
    }

    @Override
    public void onShareCancelled() {
        onUiRestore();
    }

    @Override
    public void onStateChanged(boolean isPlaying) {
        // Do nothing
    }

    private void showVoteHintOnce() {
        // The hint runs only while vote_show is false and sets it first. MSG_SHOW_VOTE shows it
        // after 1 s and queues MSG_HIDE_VOTE, which hides it 4 s after that, so it stays for about
        // 3 s.
        if (!ConfigHelper.getBoolean("vote_show", false)) {
            ConfigHelper.putBoolean("vote_show", true);
            Message message = new Message();
            message.obj = MSG_SHOW_VOTE;
            playHandler.sendMessage(message);
        }
    }

    private void reloadStream() {
        // Stop then start again, only for a stream that has started; startPlayback still checks
        // isSuspended, isPlaying and whether the activity is finishing.
        if (isPlayStarted) {
            stopPlayer();
            startPlayback();
        }
    }

    private void handleUserGag(IntegratedUser user) {
        // A global gag wins; otherwise the user's per-channel gag list decides.
        if (user.isGaged()) {
            onGagStateChanged(true, -1L);
        } else {
            checkChannelGag(user.getGagChannel());
        }
    }

    private void sendAfkNotice() {
        // Posts a channel type chat message with the publisher away text once per fragment, for
        // channel states 0 and 2.
        if (!isAfkNoticeSent) {
            isAfkNoticeSent = true;
            ChatMessageItem message = new ChatMessageItem();
            message.setType("channel");
            message.setContent(getString(R.string.publisher_afk));
            addChatMessage(message);
        }
    }

    private void checkChannelGag(List<GagChannel> gagChannels) {
        boolean isGagChannel = false;
        // The loop variable channel shadows the field. Any entry matching ownChannelId gags chat,
        // and an empty list or no match ungags it.
        for (GagChannel channel : gagChannels) {
            if (channel.getChannelID() == ownChannelId) {
                isGagChannel = true;
                onGagStateChanged(false, -1L);
                break;
            }
        }
        if (!isGagChannel) {
            onUserNotGaged();
        }
    }

    private void resetForChannelSwitch() {
        // IM is left for the old id before any new id is set, and playback, dialog guards and size
        // state go back to defaults.
        messageManager.exitChannel(ownChannelId);
        heartPresenter.reset();
        playUrl = null;
        isLogoutDialogShown = false;
        isKickDialogShown = false;
        videoWidth = 0;
        videoHeight = 0;
        changeToLandLayout.setVisibility(View.GONE);
        changeToPortBtn.setVisibility(View.GONE);
        isLandscape = false;
        isLandVideoPanel = false;
        isForcedPortrait = false;
        // With the size just zeroed, isLandscapeVideo here depends only on the tracked
        // screenOrientation; portrait is requested unless the activity already asks for portrait
        // with a landscape orientation tracked.
        if (!isFixedPortrait()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Full join: IM session id, socket entry, heart target, IM HTTP entry and channel HTTP entry
     * with the stored password and from.
     */
    private void joinChannel(int channelId) {
        ownChannelId = channelId;
        ImSession.setChannelId(ownChannelId);
        Logger.i("em_im 调用IM socket进房间方法完成");
        messageManager.enterChannel(ownChannelId);
        heartPresenter.setChannelId(ownChannelId);
        channelPresenter2.enterImChannel(ownChannelId);
        channelPresenter2.enterChannel(ownChannelId, password, from);
    }

    /**
     * Same as joinChannel without the channel HTTP entry; onChannelLoaded uses it after HTTP has
     * already answered.
     */
    private void joinChannelSocket(int channelId) {
        ownChannelId = channelId;
        ImSession.setChannelId(ownChannelId);
        Logger.i("em_im 调用IM socket进房间方法完成");
        messageManager.enterChannel(ownChannelId);
        heartPresenter.setChannelId(ownChannelId);
        channelPresenter2.enterImChannel(ownChannelId);
    }

    /**
     * HTTP join without the IM session id or IM HTTP entry; used by switchChannel.
     */
    private void joinChannelHttp(int channelId) {
        ownChannelId = channelId;
        messageManager.enterChannel(ownChannelId);
        heartPresenter.setChannelId(ownChannelId);
        channelPresenter2.enterChannel(ownChannelId, password, from);
    }

    private void setDiamondBalance(long coin) {
        if (giftView != null) {
            giftView.setMyDiamond(coin);
        }
    }

    /**
     * Refuses while suspended, after manualFinish has set isPlaying, or while the activity is
     * finishing. If the player cannot start playUrl, the activity finishes and stopPlayback runs
     * manualFinish.
     */
    private void startPlayback() {
        if (!isSuspended && !isPlaying && !getActivity().isFinishing()) {
            if (!player.startPlay(playUrl, 1)) {
                getActivity().finish();
                stopPlayback();
            } else {
                isPlayStarted = true;
            }
        } else {
            Logger.e("startPlayRtmp fail");
        }
    }

    private void stopPlayer() {
        if (player != null) {
            player.stopPlay();
        }
    }

    private void setScreenOrientation(boolean isLandscape) {
        final Activity activity = getActivity();
        if (activity != null && isAdded()) {
            // Landscape uses the sensor variant, so either landscape side is allowed; the layout
            // change comes back through onConfigurationChanged.
            activity.setRequestedOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void applyOrientation(boolean isLandscape) {
        // Landscape switches the close button state, shows only the back-to-portrait button and
        // uses render mode 1. Portrait restores these, and a wider-than-tall video also gets the
        // switch-to-landscape layout and mode 2.
        screenOrientation = isLandscape ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        if (isLandscape) {
            userActionLayout.setCloseBtnState(false);
            changeToLandLayout.setVisibility(View.GONE);
            changeToPortBtn.setVisibility(View.VISIBLE);
            isChangeBtnShown = true;
            player.setRenderMode(1);
        } else {
            userActionLayout.setCloseBtnState(true);
            changeToPortBtn.setVisibility(View.GONE);
            isChangeBtnShown = false;
            if (videoWidth > videoHeight) {
                changeToLandLayout.setVisibility(View.VISIBLE);
                player.setRenderMode(2);
            } else {
                changeToLandLayout.setVisibility(View.GONE);
                player.setRenderMode(1);
            }
        }
    }

    private boolean isLiveEnded() {
        // True only for a channel in state 4, the same state that shows a trailer in
        // onChannelLoaded.
        return channel != null && channel.getState() == 4;
    }

    private boolean isFixedPortrait() {
        // True when the activity asks for portrait while the video counts as landscape.
        return (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && isLandscapeVideo());
    }

    private boolean isLandscapeVideo() {
        // Reads as (wider than tall and screenType not 1) or landscape orientation. A 1280×720
        // stream with screenType 1 is false in portrait but true once screenOrientation is
        // landscape.
        return videoWidth > videoHeight && (channel == null || channel.getScreenType() != 1) || screenOrientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void delayShowChangeBtn() {
        // A new Handler on the calling thread's looper waits 60 ms, then shows the
        // back-to-portrait button only if isChangeBtnShown is still set.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isChangeBtnShown) {
                    changeToPortBtn.setVisibility(View.VISIBLE);
                    userActionLayout.setCloseBtnState(false);
                }
            }
        }, 60L);
    }

    @Override
    public void onAddManager(String userId) {

    }

    @Override
    public void onCancelManager(String userId) {

    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onChannelManagerStatusChangedEvent(ChannelManagerEvent event) {
        // Ignored until the channel and its anchor are known.
        if (channel != null && channel.getAnchor() != null) {
            // Only status changes for the logged-in user's id update the static manager flag. It
            // runs on the posting thread.
            if (event.getUserId().equals(UserManager.getUserId())) {
                // Status 0 clears the flag, 1 sets it, and other values leave it as it is.
                switch (event.getStatus()) {
                    case 0:
                        Logger.e("ChannelManagerStatus", "cancel mananger");
                        isChannelManager = false;
                        break;
                    case 1:
                        Logger.e("ChannelManagerStatus", "set manager");
                        isChannelManager = true;
                        break;

                }
            }
        }
    }

    @Override
    public void onHomePageClick(String userId, int position) {

    }

    /**
     * Stops the player and sets isPlaying so startPlayback refuses from now on and onDestroy skips
     * its own exit; IM is left here unless a dialog set hasLoaded.
     */
    private void manualFinish() {
        Logger.e("manualFinish");
        stopPlayer();
        isPlaying = true;
        if (messageManager != null && !hasLoaded) {
            messageManager.exitChannel(ownChannelId);
        }
    }

    @Override
    public void onCloseClicked() {
        // Leaves IM and stops the stream before the activity finishes.
        Analytics.onEvent("zx.zb.room.close");
        manualFinish();
        getActivity().finish();
        EventTracker.getInstance().track("kzbj.gb");
    }

    @Override
    public void onCancelMenuClick() {
        // Cancelling the password dialog leaves the channel by finishing the activity.
        passwordDialog.dismiss();
        getActivity().finish();
    }

    @Override
    public void onSureMenuClick(String password) {
        // The password is kept for later entries, such as the charge and bind-phone retries, and
        // entry is tried again with it.
        this.password = password;
        channelPresenter2.enterChannel(ownChannelId, password, from);
    }

    @Override
    public void onActionFailed(String msg) {
    }

    @Override
    public void showSendMessageFailedToast() {

    }

    @Override
    public void showPersonSheet() {
    }

    /**
     * Refreshes the user with the given password, replaces the message manager, then leaves and
     * rejoins the current id over HTTP; the leave's exit and reset go to the new manager.
     */
    public void refreshUser(String password) {
        imPresenter.refresh(password);
        if (messageManager != null) {
            messageManager.release();
        }
        messageManager = ImManager.create(this);
        switchChannel(ownChannelId);
    }

    @Override
    public void onUserUpdated(User user) {
        // Only an update for the signed-in account refreshes the gift panel's balance.
        if (AccountManager.isLoggedIn() && AccountManager.getAccount().getUid().equals(user.getId())) {
            refreshDiamondBalance();
        }
    }

    /**
     * Runs the vote hint animations, the delayed vote request and hides the loading view.
     */
    private static class PlayHandler extends Handler {
        /**
         * A weak reference, so queued messages do not keep a finished fragment alive.
         */
        WeakReference<LivePlayFragment> fragmentRef;

        PlayHandler(LivePlayFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message message) {
            final LivePlayFragment fragment = fragmentRef.get();
            // Once the fragment is gone, all queued messages and runnables are dropped.
            if (fragment == null) {
                removeCallbacksAndMessages(null);
                return;
            }
            // Every sender sets obj to one of the MSG_ constants; what is left at 0.
            int flag = (Integer) message.obj;
            switch (flag) {
                // MSG_FINISH and MSG_FINISH_ALT both just hide the loading view.
                case MSG_FINISH:
                    fragment.hideLoadingView();
                    break;
                case MSG_SHOW_VOTE:
                    // The hint fades in 1 s later, and MSG_HIDE_VOTE is queued at once so its 4 s
                    // countdown starts now.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Animation animation = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.anim_dialog_show);
                            fragment.voteHint.setVisibility(View.VISIBLE);
                            fragment.voteHint.startAnimation(animation);
                        }
                    }, 1000L);
                    Message message2 = new Message();
                    message2.obj = MSG_HIDE_VOTE;
                    sendMessage(message2);
                    break;
                case MSG_HIDE_VOTE:
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Animation animation = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.anim_dialog_hide);
                            fragment.voteHint.startAnimation(animation);
                            fragment.voteHint.setVisibility(View.INVISIBLE);
                        }
                    }, 4000L);
                    break;
                case MSG_FINISH_ALT:
                    fragment.hideLoadingView();
                    break;
                case MSG_VOTE_ANIMATE:
                    // Votes with the channel's operation id and channel id read when the runnable
                    // runs, 2 s after the tap.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fragment.votePresenter.vote(fragment.channel.getOpId(), fragment.channel.getId());
                        }
                    }, 2000L);
                    break;

            }
        }
    }
}
