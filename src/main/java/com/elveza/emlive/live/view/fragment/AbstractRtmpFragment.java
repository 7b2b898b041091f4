/*
 * Base fragment for a live-video room. It inflates a layout chosen by the subclass and binds the
 * video, top bar, chat list, barrage layer, heart animation, user-entry banner and system-gift
 * notifier. IM channel messages arrive through dispatchChannelMessage with a protocol number. They
 * are posted to the main thread and turned into chat rows, gift displays, hearts, banners or
 * barrage. Connectivity and phone-call receivers pause and resume playback through abstract hooks.
 * handleSwipeTouch drives a horizontal slide of a panel tied to the message list. Setup order
 * matters: onCreate builds the receivers, presenter and icon provider, then onActivityCreated
 * restores state, binds views and creates the components that read those views.
 */
package com.elveza.emlive.live.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elveza.cache.CacheManager;
import com.elveza.android.im.bean.UserMessage;
import com.elveza.android.im.bean.proto.LvbIM_ChannelInfo;
import com.elveza.android.im.bean.proto.LvbIM_ChannelMessage;
import com.elveza.android.im.bean.proto.LvbIM_GiftMessage;
import com.elveza.android.im.bean.proto.LvbIM_LightMessage;
import com.elveza.android.im.bean.proto.LvbIM_MoneyGiftMessage;
import com.elveza.android.im.bean.proto.LvbIM_SuperGiftMessage;
import com.elveza.android.im.bean.proto.LvbIM_SystemMessage;
import com.elveza.android.im.bean.proto.LvbIM_UserInfo;
import com.elveza.android.im.cache.ImCache;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.common.animation.AnimationCallbacks;
import com.elveza.emlive.common.broadcast.PhoneCallBroadcastReceiver;
import com.elveza.emlive.common.broadcast.PhoneCallListener;
import com.elveza.emlive.common.widget.LiveLoadingView;
import com.elveza.emlive.common.widget.PersonSheetDialog;
import com.elveza.emlive.live.event.LiveEndEvent;
import com.elveza.emlive.live.provider.GiftIconProvider;
import com.elveza.emlive.live.view.adapter.ChatMsgAdapter;
import com.elveza.emlive.live.widget.LiveTopLayout;
import com.elveza.emlive.live.widget.PeriscopeLayout;
import com.elveza.emlive.live.widget.danmu.DanmaView;
import com.elveza.emlive.live.widget.danmu.Danmaku;
import com.elveza.emlive.live.widget.danmu.DanmuManager;
import com.elveza.emlive.live.widget.gift.GiftDisplayInfo;
import com.elveza.emlive.live.widget.gift.GiftDisplayManager;
import com.elveza.emlive.live.widget.room.SetPasswordDialog;
import com.elveza.emlive.live.widget.sysgift.OnSystemGiftClickListener;
import com.elveza.emlive.live.widget.sysgift.SystemGiftManager;
import com.elveza.emlive.live.widget.sysgift.SystemGiftNotify;
import com.elveza.emlive.live.widget.userentrance.UserEnter;
import com.elveza.emlive.live.widget.userentrance.UserEnterManager;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.LinkMicConfig;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.gift.GiftItemFinder;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;
import com.elveza.emlive.svod.ChargeCallback;
import com.elveza.emlive.user.presenter.UserPresenter;
import com.elveza.emlive.user.presenter.impl.UserPresenterImpl;
import com.elveza.emlive.user.view.UserTipListener;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView;
import com.elveza.live.ui.AnimatorEndListener;
import com.elveza.live.ui.LiveMessageLayout;
import com.elveza.live.ui.ScrollSpeedLinearLayoutManger;
import com.elveza.live.ui.ToastUtil;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;
import com.elribex.android.util.AppContext;
import com.elribex.android.util.ConfigHelper;
import com.elribex.android.util.JsonUtil;
import com.elribex.android.util.NetworkUtil;
import com.elribex.android.util.ScreenUtil;
import com.elribex.android.util.ScreenshotUtil;
import com.elribex.android.util.haitunutil.DensityUtil;
import com.elribex.android.util.haitunutil.ImageUrlBuilder;
import com.elribex.android.util.haitunutil.Logger;
import com.elribex.android.util.haitunutil.TouchUtil;
import com.squareup.wire.Wire;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the playback controls, the layout, the chat adapter, the user-entry binding
 * and the slide animators. This class owns the message routing, the gesture state and the receiver
 * lifecycle.
 */
public abstract class AbstractRtmpFragment extends BaseFragment implements View.OnClickListener, AnimationCallbacks.AnimationListener, LiveTopLayout.OnCloseClickListener, DanmaView.DanmuClickListener, SetPasswordDialog.OnDialogMenuClickListener, OnSystemGiftClickListener, UserTipListener, ScreenshotUtil.ScreenshotCallback {

    private static final String TAG = AbstractRtmpFragment.class.getSimpleName();
    /**
     * ConfigHelper key for a persisted boolean; once true, the landscape hint is never shown
     * again.
     */
    private static final String LAND_HINT_KEY = "hasShowLandHint";
    /**
     * ConfigHelper key for a persisted boolean that limits showPortHint to a single showing.
     */
    private static final String PORT_HINT_KEY = "hasShowPortHint";
    /**
     * Delay in milliseconds between the portrait hint appearing and PortHintHandler fading it out.
     */
    protected static final int PORT_HINT_DELAY_MS = 3000;
    private static final long SHORT_ANIM_DURATION = 300L;
    private static final long HIDE_ANIM_DURATION = 300L;
    /**
     * Total horizontal travel in pixels from ACTION_DOWN that a move must exceed before it counts
     * as a horizontal drag.
     */
    private static final int SWIPE_THRESHOLD_PX = 40;
    /**
     * Used as the snap-back duration, and as the base that the open/close duration is scaled from.
     */
    private static final long SNAP_ANIM_DURATION = 200L;
    /**
     * Value put in Message.obj; PortHintHandler switches on it to schedule hiding the portrait
     * hint.
     */
    protected static final int MSG_HIDE_PORT_HINT = 4;
    private View rootView;
    protected ViewStub loadingViewStub;
    protected LiveLoadingView loadingView;
    protected EMLiveVideoView videoView;
    protected LiveTopLayout topLayout;
    protected RelativeLayout userEnterLayout;
    private View playNetTipView;
    private NetworkChangeReceiver networkReceiver;
    private PhoneCallBroadcastReceiver phoneCallReceiver;
    private IntentFilter phoneStateFilter;
    /**
     * Bound to the main looper, so any thread can post to it; used for staggered chat rows,
     * hearts, delayed hints and every dispatched channel message.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    protected UserPresenter userPresenter;
    protected LiveMessageLayout messageLayout;
    protected ChatMsgAdapter chatAdapter;
    protected LinearLayout danmuLayout;
    protected PeriscopeLayout periscopeLayout;
    private GiftIconProvider likeImageManager;
    protected GiftDisplayManager giftDisplayManager;
    protected UserEnterManager userEnterManager;
    protected SystemGiftManager systemGiftManager;
    protected View portHintView;
    protected SetPasswordDialog passwordDialog;
    protected DanmuManager danmuManager;
    /**
     * Stays -1 unless a subclass sets it; isFromOwnChannel and isFromOtherChannel compare incoming
     * super-gift channel IDs against it.
     */
    protected int ownChannelId = -1;
    protected String liveId;
    protected String sysMsgText;
    /**
     * Decides whether showUserEnter starts the manager or only resets it.
     */
    private boolean hasUserEnterStarted = false;
    protected PersonSheetDialog personSheetDialog = null;
    /**
     * Created with the fragment and holds it weakly.
     */
    private PortHintHandler portHintHandler = new PortHintHandler(this);
    /**
     * True while the mobile-data tip is active. It starts from the mobile-connection check in
     * onCreate, is cleared by the continue button and is toggled by NetworkChangeReceiver. The
     * phone-call hooks act only while it is false.
     */
    protected boolean isNetworkAvailable = false;
    protected boolean isPlaying = false;
    /**
     * When true, NetworkChangeReceiver hides the tip on a move off mobile data but does not resume
     * playback.
     */
    protected boolean isSuspended = false;
    /**
     * Gesture origin recorded at ACTION_DOWN; deltaX and deltaY are the total displacement from
     * this point.
     */
    private int downX = 0;
    private int downY = 0;
    private int deltaX = 0;
    private int deltaY = 0;
    /**
     * Set once the gesture is treated as horizontal; it stays set until the next ACTION_DOWN.
     */
    private boolean isDraggingHorizontal = false;
    /**
     * Sum of the incremental dx values passed to onSwipeScroll in this gesture; positive means
     * dragged right. animateTranslation and the ACTION_UP decision read it.
     */
    private int scrollOffset = 0;
    /**
     * True between the start and end callbacks of animateTranslation, so a drag during an
     * animation can pick up from the layout's current X.
     */
    private boolean isAnimating = false;
    /**
     * Set when shouldInterceptTouch claims ACTION_DOWN; MOVE and UP are then ignored until the
     * next DOWN.
     */
    private boolean isTouchConsumed = false;
    /**
     * 控制当前的滑动状态，是否是上下滑动。默认不是
     */
    protected boolean isSwipeEnabled = false;

    /**
     * 控制消息列表当前是否是打开的状态
     */
    protected boolean isPanelOpen = false;

    /**
     * 是否已经开始滚动。防止上下滑动的同时，左右也在滑动
     */
    private boolean isVerticalScroll = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Seeds the tip flag from the current connection, so bindViews can show the mobile-data
        // tip at once when starting on mobile data.
        isNetworkAvailable = NetworkUtil.isMobileConnected(AppContext.getContext());
        userPresenter = new UserPresenterImpl(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetworkChangeReceiver();
        // Registered on the activity and unregistered through getActivity in onDestroy, so both
        // calls must see the same activity.
        getActivity().registerReceiver(networkReceiver, filter);
        phoneStateFilter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Only built here; onStart registers it on the application context and onStop unregisters
        // it, so calls are tracked only while the fragment is started.
        phoneCallReceiver = new PhoneCallBroadcastReceiver(AppContext.getContext(), new PhoneCallListener() {
            @Override
            public void onCallStart() {
                Logger.e("onCallStart");
                onPhoneCallStart();
            }

            @Override
            public void onCallStop() {
                Logger.e("onCallStop");
                onPhoneCallStop();
            }
        });

        // The same provider is handed to the heart layout in bindViews and to the chat adapter in
        // initChatList, so it must be initialised before onActivityCreated runs.
        likeImageManager = new GiftIconProvider();
        likeImageManager.init();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept so bindViews can run later in onActivityCreated, after state has been restored.
        rootView = inflater.inflate(getLayoutResId(), container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: state first, then views, then components. initComponents reads
        // messageLayout, danmuManager, userEnterLayout and topLayout, which bindViews assigns.
        onRestoreState(savedInstanceState);
        bindViews(rootView);
        initComponents();
    }

    /**
     * Hook for subclasses; savedInstanceState may be null on a fresh start.
     */
    protected void onRestoreState(Bundle savedInstanceState) {

    }

    /**
     * The subclass layout must contain every ID looked up here; a missing topLayout, periscope or
     * net-tip view would fail on the calls that follow.
     */
    protected void bindViews(View root) {
        loadingViewStub = root.findViewById(R.id.loading_viewstub);
        videoView = root.findViewById(R.id.video_view);
        topLayout = root.findViewById(R.id.live_top_layout);
        topLayout.setOnCloseClickListener(this);
        messageLayout = root.findViewById(R.id.message_list_layout);
        danmuLayout = root.findViewById(R.id.danmu_layout);
        // Created here but only registered in registerBarrage during initComponents.
        danmuManager = new DanmuManager(getActivity(), danmuLayout);
        periscopeLayout = root.findViewById(R.id.live_periscope_view);
        periscopeLayout.setLikeImageManager(likeImageManager);
        portHintView = root.findViewById(R.id.to_port_hint);
        userEnterLayout = root.findViewById(R.id.user_enter_layout);

        playNetTipView = root.findViewById(R.id.play_net_tip);
        // Shows the tip at once if the flag is set in onCreate; this path does not pause playback.
        playNetTipView.setVisibility(isNetworkAvailable ? View.VISIBLE : View.GONE);

        playNetTipView.findViewById(R.id.play_net_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close button on the mobile-data tip: finishes the host activity and stops
                // playback.
                getActivity().finish();
                stopPlayback();
            }
        });
        playNetTipView.findViewById(R.id.play_net_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue button: resumes, hides the tip and clears the flag. A later
                // connectivity broadcast that still reports mobile data will show the tip and
                // pause again.
                resumePlayback();
                playNetTipView.setVisibility(View.GONE);
                isNetworkAvailable = false;
            }
        });
    }

    protected void initComponents() {
        // The chat list goes first because it ends by adding the default system message through
        // the new adapter.
        initChatList();
        registerBarrage();
        initUserEnter();
        initSystemGift();
    }

    /**
     * A null channel is ignored. Otherwise the top bar gets the secret view and the chat list is
     * hidden.
     */
    protected void showChannelSecret(Channel channel) {
        if (channel != null) {
            topLayout.setSecretView(channel);
            messageLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered on the application context; any exception is swallowed so a failed
        // registration does not break onStart.
        try {
            AppContext.getContext().registerReceiver(phoneCallReceiver, phoneStateFilter);
        } catch (Exception e) {

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStop and onDestroy both unregister this receiver. Unregistering one that is not
        // registered raises IllegalArgumentException, which these catches absorb.
        try {
            AppContext.getContext().unregisterReceiver(phoneCallReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * Subclass hook checked only on ACTION_DOWN. Returning true makes the rest of that gesture
     * ignored by the swipe logic.
     */
    protected boolean shouldInterceptTouch(MotionEvent ev) {
        return false;
    }

    /**
     * Clears the per-gesture offset and previous delta and lets the chat list scroll vertically
     * again. It runs on every ACTION_DOWN and at the end of each slide animation.
     */
    private void resetScrollState() {
        scrollOffset = 0;
        deltaX = 0;
        ScrollSpeedLinearLayoutManger layoutManager = (ScrollSpeedLinearLayoutManger) messageLayout.getRecyclerView().getLayoutManager();
        layoutManager.setScrollEnabled(true);
    }

    /**
     * The subclass must feed every touch event here. On each move it works out the step dx since
     * the previous move, decides once whether the gesture is horizontal or vertical, passes steps
     * to onSwipeScroll and keeps the running scrollOffset. ACTION_UP then opens, closes or snaps
     * the panel back by that offset.
     */
    protected void handleSwipeTouch(MotionEvent ev) {
        int curX = (int) ev.getX();
        int curY = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (shouldInterceptTouch(ev)) {
                    isTouchConsumed = true;
                    return;
                }
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                isTouchConsumed = false;
                isDraggingHorizontal = false;
                resetScrollState();
                break;
            case MotionEvent.ACTION_MOVE:
                if (isTouchConsumed) {
                    return;
                }
                // dx is the step since the last move because deltaX still holds the previous
                // total. Example: down at x=100, move to 130 gives dx=30 and deltaX=30; a move to
                // 150 gives dx=150-100-30=20 and deltaX=50.
                int dx = curX - downX - deltaX;
                deltaX = curX - downX;
                deltaY = curY - downY;

                // Blocks the direction the panel cannot go: an open panel ignores a rightward
                // total and a closed one a leftward total. deltaX has already been updated, so the
                // next step is measured from here.
                if (isPanelOpen && deltaX > 0 || (!isPanelOpen && deltaX < 0)) {
                    // 右滑到底
                    // 左滑到底
                    return;
                }
                // Once the total passes 40px, or the drag is already horizontal, the gesture is
                // classified. With swipe enabled and no vertical lock, mostly-vertical movement
                // locks the gesture as vertical until ACTION_UP.
                if (isDraggingHorizontal || Math.abs(deltaX) > SWIPE_THRESHOLD_PX) {
                    if (isSwipeEnabled && !isVerticalScroll) {
                        // Horizontal only if |deltaX| is more than twice |deltaY|. Example:
                        // deltaX=50 and deltaY=30 gives 50 <= 60, so the gesture locks vertical.
                        if (Math.abs(deltaX) <= Math.abs(deltaY) * 2) {
                            isVerticalScroll = true;
                            isDraggingHorizontal = false;
                            return;
                        }
                        isDraggingHorizontal = true;
                        ScrollSpeedLinearLayoutManger layoutManager = (ScrollSpeedLinearLayoutManger) messageLayout.getRecyclerView().getLayoutManager();
                        // Stops the chat RecyclerView from scrolling while the panel is being
                        // dragged sideways.
                        layoutManager.setScrollEnabled(false);
                    } else {
                        isDraggingHorizontal = true;
                    }
                }
                if (isDraggingHorizontal && !isVerticalScroll) {
                    if (isAnimating) {
                        // During an animation the offset restarts from messageLayout's live X, so
                        // the drag continues from where the animation has reached.
                        scrollOffset = (int) messageLayout.getX();
                    }
                    // A closed panel cannot be pulled past its resting place: with scrollOffset=10
                    // and dx=-15 the sum is -5, so nothing moves. An open panel accepts any step.
                    if (scrollOffset + dx >= 0 || isPanelOpen) {
                        onSwipeScroll(dx);
                        scrollOffset += dx;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // The vertical lock is cleared on every ACTION_UP, even for a consumed gesture, so
                // it never carries into the next gesture.
                isVerticalScroll = false;
                if (isTouchConsumed) {
                    return;
                }
                // A drag of at least a quarter of the screen width completes the open or close;
                // 1080px gives 270. A shorter drag snaps back.
                if (Math.abs(scrollOffset) >= (int) (ScreenUtil.getScreenWidth(getContext()) * 0.25)) {
                    // The remaining distance scales the 200ms base. With a 1080px width and
                    // |offset|=540: (1080-540)/1080*200 = 100ms. If |offset| exceeds the width the
                    // result is negative and animateTranslation returns without animating.
                    long duration = (int) ((ScreenUtil.getScreenWidth(getContext()) - Math.abs(scrollOffset)) * 1.0f / DensityUtil.getScreenWidth(getContext()) * SNAP_ANIM_DURATION);
                    if (scrollOffset > 0 && !isPanelOpen) {
                        isPanelOpen = true;
                        // Opening animates from the dragged offset to the full screen width.
                        animateTranslation(scrollOffset, ScreenUtil.getScreenWidth(getContext()), duration, new AccelerateInterpolator());
                    } else if (scrollOffset < 0 && isPanelOpen) {
                        isPanelOpen = false;

                        // Closing starts from width plus the negative offset. Example: width 1080
                        // and offset -400 animate from 680 to 0.
                        animateTranslation(ScreenUtil.getScreenWidth(getContext()) + scrollOffset, 0, duration, new DecelerateInterpolator());
                    }
                } else {
                    if (scrollOffset > 0 && !isPanelOpen) {
                        // Short drag on a closed panel: return from the offset to 0 over the fixed
                        // 200ms.
                        animateTranslation(scrollOffset, 0, SNAP_ANIM_DURATION, new DecelerateInterpolator());
                    } else if (scrollOffset < 0 && isPanelOpen) {
                        // Short drag on an open panel: return from width+offset to the full width.
                        animateTranslation(ScreenUtil.getScreenWidth(getContext()) + scrollOffset, ScreenUtil.getScreenWidth(getContext()), SNAP_ANIM_DURATION, new DecelerateInterpolator());
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Animates from full width to 0 like a close, but leaves isPanelOpen for the caller to update.
     */
    protected void slideOutPanel() {
        animateTranslation(ScreenUtil.getScreenWidth(getContext()), 0, SNAP_ANIM_DURATION, new DecelerateInterpolator());
    }

    /**
     * from and to go unchanged to createSlideAnimators, which builds the actual animators. A
     * negative duration is logged and skipped; zero is allowed.
     */
    protected void animateTranslation(float from, float to, long duration, Interpolator interpolator) {
        if (duration < 0) {
            Logger.warn(TAG, "getClearLiveAnim time == 0");
            return;
        }
        ScrollSpeedLinearLayoutManger layoutManager = (ScrollSpeedLinearLayoutManger) messageLayout.getRecyclerView().getLayoutManager();
        // Chat scrolling is disabled for the whole animation. The end callback re-enables it
        // through resetScrollState and also clears isSwipeEnabled.
        layoutManager.setScrollEnabled(false);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(interpolator);
        animatorSet.playTogether(createSlideAnimators(from, to));
        animatorSet.setDuration(duration);
        animatorSet.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isAnimating = false;
                isSwipeEnabled = false;
                resetScrollState();
            }
        });
        animatorSet.start();
    }

    /**
     * Subclass hook that receives each horizontal step in pixels, already filtered by the
     * direction and boundary rules above.
     */
    protected void onSwipeScroll(int diffX) {
    }

    /**
     * The default returns no animators; subclasses supply the views that the slide moves.
     */
    protected List<Animator> createSlideAnimators(float from, float to) {
        return new ArrayList<>();
    }

    /**
     * A ViewStub can be inflated only once, so the null check makes repeated calls reuse the first
     * inflated view.
     */
    protected void ensureLoadingView() {
        if (loadingView == null) {
            loadingView = (LiveLoadingView) loadingViewStub.inflate();
        }
    }

    private void initUserEnter() {
        // Needs userEnterLayout from bindViews; the subclass then gets the manager to attach its
        // own listeners.
        userEnterManager = new UserEnterManager(userEnterLayout, getFragmentManager());
        bindUserEnterManager(userEnterManager);
    }

    protected void showUserEnter(int authenticated, String userName) {
        // The first call starts the manager; later calls reset it with the new user.
        if (!hasUserEnterStarted) {
            hasUserEnterStarted = true;
            userEnterManager.start(authenticated, userName);
        } else {
            userEnterManager.reset(authenticated, userName);
        }
    }

    private void initSystemGift() {
        // Anchored to the root of the top bar's view hierarchy; the fragment receives the
        // system-gift clicks.
        systemGiftManager = new SystemGiftManager(topLayout.getRootView(), this);
    }

    private void initChatList() {
        // Called once; the subclass supplies the adapter, which shares the same icon provider as
        // the heart layout.
        chatAdapter = createChatAdapter();
        chatAdapter.setGiftIconProvider(likeImageManager);
        messageLayout.getRecyclerView().setAdapter(chatAdapter);
        showDefaultSysMsg();
    }

    protected final void showDefaultSysMsg() {
        // Reads a message cached per user ID; null or empty falls back to the default string
        // resource. The result is kept in sysMsgText.
        String sysMsg = ImCache.get("cached_live_sys_msg", CacheManager.getUid(AppContext.getContext()));
        if (!TextUtils.isEmpty(sysMsg)) {
            sysMsgText = sysMsg;
        } else {
            sysMsgText = getString(R.string.default_channel_init_msg);
        }
        showSysMsg(sysMsgText);
    }

    /**
     * Each component is null-checked because they are created only in bindViews and
     * initComponents, so they may be absent if the fragment dies before onActivityCreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (topLayout != null) {
            topLayout.closeUserInfoTipsView();
        }

        if (personSheetDialog != null) {
            personSheetDialog.dismiss();
        }
        if (danmuManager != null) {
            danmuManager.unregisterBarrageManager();
        }
        if (userEnterManager != null) {
            userEnterManager.stop();
        }
        if (systemGiftManager != null && systemGiftManager.isStarted()) {
            systemGiftManager.stop();
        }
        if (giftDisplayManager != null) {
            giftDisplayManager.onDestroy();
        }
        if (userPresenter != null) {
            userPresenter.destroy();
        }
        // Pairs with the registration in onCreate and needs the same activity; unlike the phone
        // receiver this call has no catch.
        getActivity().unregisterReceiver(networkReceiver);
        try {
            AppContext.getContext().unregisterReceiver(phoneCallReceiver);
        } catch (Exception e) {

        }
        // Posts a LiveEndEvent on the default EventBus for other subscribers once teardown is
        // done.
        EventBus.getDefault().post(new LiveEndEvent(1));
    }

    @Override
    public void onSystemGiftClick(int userId) {

    }

    @Override
    public void onTipDismiss() {

    }

    /**
     * Success and error messages from the user presenter are shown as toasts; the other tip
     * callbacks do nothing here.
     */
    @Override
    public void onTipSuccess(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void onTipError(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void onTipCancel() {

    }

    private void registerBarrage() {
        // Registers the barrage manager created in bindViews and makes this fragment the click
        // listener for barrage items.
        danmuManager.registerBarrageManager();
        danmuManager.setChildDanmuListener(this);
    }

    /**
     * Adds straight to the adapter with no thread hop or scroll, so it must run on the main
     * thread. It is a no-op before initChatList.
     */
    protected final void showSysMsg(String msg) {
        if (chatAdapter != null) {
            Logger.d(TAG, "em_im show sys msg");
            chatAdapter.addMessage(ChatMessageItem.createSystemMessage(msg));
        }
    }

    /**
     * Any thread may call this: the row is added on the UI thread and the list scrolls to the new
     * last item. If the fragment is detached the message is dropped.
     */
    protected final void addChatMessage(final ChatMessageItem item) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chatAdapter.addMessage(item);
                    messageLayout.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
                }
            });
        }
    }

    protected final void showLightMessage(int level, String nickname, String userId, String profilePic, int lightType) {
        addChatMessage(ChatMessageItem.createLightMessage(nickname, level, userId, profilePic, getString(R.string.i_light), lightType));
    }

    /**
     * A count of 1 gives one row saying one gift. Any other count builds that many single-gift
     * rows off the main thread and shows them 300ms apart; 3 gives rows at 0, 300 and 600ms. A
     * count of 0 builds an empty list and shows nothing.
     */
    protected final void handleGiftMessage(final int shareGiftCount, final String giftName, final int level, final String nickname,
                                           final String userId, final String profilePic) {
        if (shareGiftCount == 1) {
            showGiftMessage(1, giftName, level, nickname, userId, profilePic);
        } else {
            sendGiftBatch(shareGiftCount, giftName, level, nickname, userId, profilePic, new ChatMessagesCallback() {
                @Override
                public void onMessagesReady(final List<ChatMessageItem> messageList) {
                    // 延时300毫秒显示出来
                    if (!isAdded()) {
                        return;
                    }
                    for (int i = 0; i < messageList.size(); i++) {
                        final ChatMessageItem item = messageList.get(i);
                        // Posting to the main-looper handler is valid from the worker thread. Each
                        // row's delay grows by 300ms with its index.
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                addChatMessage(item);
                            }
                        }, i * 300L);
                    }
                }
            });
        }
    }

    private void showGiftMessage(int giftCount, String giftName, int level, String nickname,
                                 String userId, String profilePic) {
        // The gift string resource is formatted with the count and the gift name.
        addChatMessage(ChatMessageItem.createGiftMessage(nickname, level, userId, profilePic,
                String.format(AppContext.getContext().getString(R.string.i_send_gift), giftCount, giftName)));
    }

    /**
     * Each batch starts its own thread, and messageCallback runs on that thread, not on the main
     * thread.
     */
    private void sendGiftBatch(final int giftCount, final String giftName, final int level, final String nickname, final String userId, final String profilePic, @NonNull final ChatMessagesCallback messageCallback) {
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                List<ChatMessageItem> messageList = new ArrayList<>();
                for (int i = 0; i < giftCount; i++) {
                    ChatMessageItem item = ChatMessageItem.createGiftMessage(nickname, level, userId, profilePic,
                            String.format(AppContext.getContext().getString(R.string.i_send_gift), 1, giftName));
                    messageList.add(item);
                }
                messageCallback.onMessagesReady(messageList);
            }
        });
    }

    private void onReceiveSysMessage(String content) {
        Logger.d(TAG, "em_im onReceiveSysMessage:" + content);
        addChatMessage(ChatMessageItem.createSystemMessage(content));
    }

    public void onReceiveChannelMessage(String content) {
        Logger.d(TAG, "em_im onReceiveChannelMessage:" + content);
        addChatMessage(ChatMessageItem.createChannelMessage(content));
    }

    private void showChannelSystemText(String content) {
        addChatMessage(ChatMessageItem.createSystemMessage(content));
    }

    /**
     * Only JSON text is handled; other text and unparsed or unknown types are dropped. The type
     * field picks the handler: 3 and 6 both go to onUserEnter, and 11 carries a nested JSON
     * LinkMicConfig in its content.
     */
    protected final void handleTextMessage(LvbIM_UserInfo userInfo, String textMessage) {
        Logger.d(TAG, "em_im onReceiveTextMessage:" + textMessage);
        if (JsonUtil.isJson(textMessage)) {
            UserMessage userMsg = JsonUtil.fromJson(textMessage, UserMessage.class);
            if (userMsg != null) {
                switch (userMsg.getType()) {
                    case 0:
                        showUserMessage(userInfo, userMsg.getContent());
                        break;
                    case 1:
                        onPublisherLeave(userMsg);
                        break;
                    case 2:
                        onPublisherBack(userMsg);
                        break;
                    case 3:
                    case 6:
                        onUserEnter(userInfo, userMsg.getContent());
                        break;
                    case 7:
                        onAdMessage(userMsg.getContent());
                        break;
                    case 11:
                        // Content that is not JSON, or that does not parse to a LinkMicConfig,
                        // leaves the link-mic hook uncalled.
                        if (JsonUtil.isJson(userMsg.getContent())) {
                            LinkMicConfig config = JsonUtil.fromJson(userMsg.getContent(), LinkMicConfig.class);
                            if (config != null) {
                                onMicConfigChanged(config.isAllowLink(), config.getUid());
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Default only logs; subclasses override it to react to the allow flag and uid.
     */
    protected void onMicConfigChanged(boolean allowMic, String uid) {
        Logger.d(TAG, "em_link_mic onPublisherMicConfigChanged:" + allowMic + ", " + uid);
    }

    protected void onAdMessage(String content) {
        Logger.d(TAG, "em_im onAdMessage:" + content);
    }

    protected void onPublisherLeave(UserMessage userMsg) {
        Logger.d(TAG, "em_im onPublisherLeave");
    }

    protected void onPublisherBack(UserMessage msg) {
        Logger.d(TAG, "em_im onPublisherBack");
    }

    /**
     * Queues the entering user on the banner manager with the message text; userInfo must be
     * non-null.
     */
    protected void onUserEnter(LvbIM_UserInfo userInfo, String userMessage) {
        Logger.d(TAG, "em_im onUserEnter:" + userInfo.Nickname);
        userEnterManager.add(new UserEnter(0, userInfo, userMessage));
    }

    /**
     * Each user chat message shows twice: as a barrage item and as a chat row.
     */
    private void onReceiveDanmu(LvbIM_UserInfo userInfo, String text) {
        final Danmaku danmaku = new Danmaku();
        danmaku.setUserId(userInfo.IntegratedSysUserID);
        danmaku.setNickname(userInfo.Nickname);
        danmaku.setContent(text);
        danmaku.setAvatar(ImageUrlBuilder.build(userInfo.IntegratedSysUserID, "180"));
        danmaku.setIdentity(userInfo.Authenticated);
        danmaku.setLevel(userInfo.Level);
        Logger.d(TAG, "em_im onReceiveDanmu:" + text);
        // Posting to danmuLayout runs the add on the UI thread after any pending layout pass.
        danmuLayout.post(new Runnable() {
            @Override
            public void run() {
                danmuManager.addBarrageView(danmaku);
            }
        });
        showUserMessage(userInfo, text);
    }

    /**
     * A null sender is ignored.
     */
    protected void showUserMessage(LvbIM_UserInfo userInfo, String messageText) {
        if (userInfo != null) {
            addChatMessage(ChatMessageItem.createUserMessage(userInfo.Nickname, userInfo.Level, userInfo.IntegratedSysUserID, messageText));
        }
    }

    private void handleGift(LvbIM_GiftMessage giftMessage, LvbIM_UserInfo sender) {
        GiftItem gift = findGiftItem(giftMessage.GiftID);
        showGift(giftMessage, sender, gift);
    }

    /**
     * Never returns null: an unknown ID calls the logUnknownGift hook and falls back to the
     * placeholder gift, so callers can read its name and icon safely.
     */
    @NonNull
    private GiftItem findGiftItem(int giftId) {
        GiftItem gift = GiftItemFinder.findGift(giftId);
        if (gift == null) {
            logUnknownGift(giftId);
            gift = GiftItem.getUnknownGift();
            Logger.d(TAG, "em_im onReceiveGiftMessage can not find gift with id:" + giftId + ", show a default gift");
        }
        return gift;
    }

    protected void logUnknownGift(int giftId) {
        Logger.d(TAG, "em_gift can not find gift:" + giftId);
    }

    /**
     * Overridable step between building the display info and showing it; the default displays at
     * once.
     */
    protected void showGift(LvbIM_GiftMessage giftMessage, LvbIM_UserInfo sender, GiftItem gift) {
        GiftDisplayInfo giftDisplayInfo = buildGiftInfo(giftMessage, sender, gift);
        displayGift(giftDisplayInfo, sender, gift);
    }

    /**
     * Captures the focused view now and hides the soft keyboard 200ms later. Nothing happens if
     * the fragment is detached or nothing has focus.
     */
    protected void hideKeyboard() {
        Activity activity = getActivity();
        if (activity != null) {
            final View view = activity.getCurrentFocus();
            if (view != null) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }, 200);
            }
        }
    }

    /**
     * giftDisplayManager is not created in this class, so a subclass must assign it before any
     * gift arrives. After the animation, chat rows follow for the gift count.
     */
    private void displayGift(GiftDisplayInfo giftInfo, LvbIM_UserInfo sender, GiftItem gift) {
        Logger.d(TAG, "em_im onReceiveGiftMessage:" + JsonUtil.toJson(giftInfo));
        giftDisplayManager.display(giftInfo, false);
        String senderId = sender.IntegratedSysUserID;
        handleGiftMessage(giftInfo.getGiftCount(), gift.getGiftName(), sender.Level, sender.Nickname, senderId, ImageUrlBuilder.build(senderId, "180"));
    }

    protected final void setTicket(long ticket) {
        topLayout.setTicket(ticket);
    }

    /**
     * The caller passes the gift ID as packetId and the channel ID as pacId. The new row is also
     * handed to onRedPacketShown with the flag set to true.
     */
    private void showRedPacket(LvbIM_UserInfo userInfo, String blessing, long packetId, int pacId) {
        ChatMessageItem messageItem = ChatMessageItem.createRedPacketMessage(userInfo.Nickname, userInfo.IntegratedSysUserID, userInfo.Authenticated, blessing, packetId, false);
        addChatMessage(messageItem);
        onRedPacketShown(true, pacId, messageItem);
    }

    protected void onRedPacketShown(boolean wsFloatingActivityEnable, int channelId, ChatMessageItem redPacketMessage) {

    }

    /**
     * Queues likeCount hearts 300ms apart, each checking isAdded when it runs, since the fragment
     * may detach meanwhile. The light chat row is added only when hasText is set.
     */
    private void showLike(final LvbIM_UserInfo userInfo, int likeCount, final int likeType, boolean hasText) {
        for (int i = 0; i < likeCount; i++) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        periscopeLayout.addHeart(likeType);
                    }
                }
            }, i * 300L);
        }
        if (hasText) {
            showLightMessage(userInfo.Level, userInfo.Nickname, userInfo.IntegratedSysUserID, ImageUrlBuilder.build(userInfo.IntegratedSysUserID, "180"), likeType);
        }
    }

    /**
     * The protocol-specific handlers below unwrap the message objects into the simple chat, gift
     * and heart helpers above; subclasses may override any of them.
     */
    protected void onChannelMessage(LvbIM_ChannelMessage channelMessage) {
        onReceiveDanmu(channelMessage.Sender, channelMessage.Content);
    }

    protected void onChannelNotice(LvbIM_ChannelMessage userInfo) {
        onReceiveChannelMessage(userInfo.Content);
    }

    protected void onGiftMessage(LvbIM_GiftMessage giftMessage) {
        handleGift(giftMessage, giftMessage.Sender);
    }

    protected void onSystemMessage(LvbIM_SystemMessage systemMessage) {
        onReceiveSysMessage(systemMessage.Content);
    }

    protected void onLightMessage(LvbIM_LightMessage lightMessage) {
        showLike(lightMessage.Sender, lightMessage.LightNum, lightMessage.LightType, lightMessage.IsShowText);
    }

    protected void onChannelSystemMessage(LvbIM_ChannelMessage message) {
        showChannelSystemText(message.Content);
    }

    protected void onMoneyGiftMessage(LvbIM_MoneyGiftMessage giftMessage) {
        showRedPacket(giftMessage.Sender, giftMessage.Remark, giftMessage.GiftID, giftMessage.ChannelID);
    }

    protected void onSuperGiftMessage(LvbIM_SuperGiftMessage giftMessage) {
        Logger.d(TAG, "sys gift receive:" + JsonUtil.toJson(giftMessage));
        // Wire.get substitutes the protocol default when GiftID is absent from the message.
        int giftId = Wire.get(giftMessage.GiftID, LvbIM_SuperGiftMessage.DEFAULT_GIFTID);
        // A gift from another channel with a positive ID goes to the system-gift queue, starting
        // the manager the first time it is needed.
        if (isFromOtherChannel(giftMessage)) {
            if (giftId > 0) {
                if (!systemGiftManager.isStarted()) {
                    systemGiftManager.start();
                }
                systemGiftManager.add(new SystemGiftNotify(0, giftId, giftMessage.Sender, giftMessage.FromChannel));
            }
        }
        // A gift from this room gets the full display and chat rows. A message without FromChannel
        // matches neither branch and is only logged.
        if (isFromOwnChannel(giftMessage)) {
            showSuperGift(giftMessage, giftMessage.Sender, findGiftItem(giftId));
        }
    }

    protected boolean isFromOtherChannel(LvbIM_SuperGiftMessage giftMessage) {
        LvbIM_ChannelInfo channelInfo = giftMessage.FromChannel;
        // While ownChannelId is still -1, every message that has a channel counts as from another
        // channel, unless its ID is -1.
        return channelInfo != null && channelInfo.ChannelID != ownChannelId;
    }

    protected boolean isFromOwnChannel(LvbIM_SuperGiftMessage giftMessage) {
        LvbIM_ChannelInfo channelInfo = giftMessage.FromChannel;
        return channelInfo != null && channelInfo.ChannelID == ownChannelId;
    }

    protected void showSuperGift(LvbIM_SuperGiftMessage superMessage, LvbIM_UserInfo userInfo, GiftItem gift) {
        GiftDisplayInfo giftDisplayInfo = buildSuperGiftInfo(superMessage, userInfo, gift);
        displayGift(giftDisplayInfo, userInfo, gift);
    }

    /**
     * May be called from any thread. Each known protocol is posted to the main thread and
     * re-checks isAdded when it runs, so messages for a detached fragment are dropped. Each cast
     * assumes the protocol number matches the object's type.
     */
    protected void dispatchChannelMessage(int protocol, final Object message) {
        if (message == null) {
            Logger.info("ignore null channel message");
            return;
        }
        switch (protocol) {
            // 101, 102 and 109 all carry LvbIM_ChannelMessage but go to the barrage, notice and
            // system-text handlers.
            case 101:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            onChannelMessage((LvbIM_ChannelMessage) message);
                        }
                    }
                });
                break;
            case 102:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            onChannelNotice((LvbIM_ChannelMessage) message);
                        }
                    }
                });
                break;
            case 105:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            onGiftMessage((LvbIM_GiftMessage) message);
                        }
                    }
                });
                break;
            case 106:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            onSystemMessage((LvbIM_SystemMessage) message);
                        }
                    }
                });
                break;
            case 107:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            onLightMessage((LvbIM_LightMessage) message);
                        }
                    }
                });
                break;
            case 109:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            onChannelSystemMessage((LvbIM_ChannelMessage) message);
                        }
                    }
                });
                break;
            case 119:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            onMoneyGiftMessage((LvbIM_MoneyGiftMessage) message);
                        }
                    }
                });
                break;
            case 104:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            onSuperGiftMessage((LvbIM_SuperGiftMessage) message);
                        }
                    }
                });
                break;
            default:
                Logger.d(TAG, "em_im receive unknown message protocol:" + protocol + ", " + JsonUtil.toJson(message));
                break;
        }
    }

    /**
     * Sets the bottom margin of layout so it sits just above a video of the given ratio filled to
     * screen width. Example: a 1080x1920 screen with width=16 and height=9 gives
     * videoHeight=1080*9/16=607 and margin (1920-607)/2=656 minus 10dp. width must be non-zero.
     */
    protected final void adjustLayoutForRatio(RelativeLayout layout, int width, int height) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
        int videoHeight = TouchUtil.getScreenWidth() * height / width;
        int bottomMargin = (DensityUtil.getScreenHeight(AppContext.getContext()) - videoHeight) / 2 - DensityUtil.dp2px(10.0F);
        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, bottomMargin);
        layout.setLayoutParams(params);
        // The landscape hint shows on the first call ever; the flag is saved before showing it.
        if (!ConfigHelper.getBoolean(LAND_HINT_KEY, false)) {
            ConfigHelper.putBoolean(LAND_HINT_KEY, true);
            showLandHint(layout);
        }
    }

    /**
     * Called by the continue button, by the receiver when leaving mobile data and when a call
     * ends.
     */
    protected abstract void resumePlayback();

    /**
     * Called when the receiver switches to mobile data and when a phone call starts.
     */
    protected abstract void pausePlayback();

    protected abstract void stopPlayback();

    /**
     * The returned layout must contain every view ID looked up in bindViews.
     */
    @LayoutRes
    protected abstract int getLayoutResId();

    protected abstract void bindUserEnterManager(UserEnterManager manager);

    protected abstract boolean shouldAutoPlay();

    /**
     * Called once in initChatList; it must not return null.
     */
    protected abstract ChatMsgAdapter createChatAdapter();

    /**
     * Shown once ever thanks to the persisted flag. The message goes out at once, and
     * PortHintHandler then schedules the fade-out 3000ms later.
     */
    protected void showPortHint() {
        if (!ConfigHelper.getBoolean(PORT_HINT_KEY, false)) {
            ConfigHelper.putBoolean(PORT_HINT_KEY, true);
            portHintView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_dialog_show));
            portHintView.setVisibility(View.VISIBLE);
            Message message = new Message();
            message.obj = MSG_HIDE_PORT_HINT;
            portHintHandler.sendMessage(message);
        }
    }

    /**
     * Acts only when the hint is visible. Clearing the handler removes both a pending message and
     * the delayed hide runnable, since both are queued on portHintHandler.
     */
    protected void hidePortHint() {
        if (portHintView.getVisibility() == View.VISIBLE) {
            portHintView.setVisibility(View.GONE);
            portHintHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Holds the fragment only through a WeakReference, so queued messages do not keep a destroyed
     * fragment reachable.
     */
    private static class PortHintHandler extends Handler {

        WeakReference<AbstractRtmpFragment> fragmentRef;

        PortHintHandler(AbstractRtmpFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final AbstractRtmpFragment fragment = fragmentRef.get();
            // Once the fragment is collected, all queued work is dropped.
            if (fragment == null) {
                removeCallbacksAndMessages(null);
                return;
            }
            switch ((Integer) msg.obj) {
                case MSG_HIDE_PORT_HINT:
                    // The fade-out is posted on this handler, so hidePortHint can cancel it;
                    // isAdded is checked again when it runs.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (fragment.isAdded()) {
                                fragment.portHintView.startAnimation(AnimationUtils.loadAnimation(
                                        fragment.getContext(), R.anim.anim_dialog_hide));
                                fragment.portHintView.setVisibility(View.GONE);
                            }
                        }
                    }, PORT_HINT_DELAY_MS);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The hit box starts at the message layout's screen position, spans the full screen width and
     * the layout's height. Edge points count as outside.
     */
    protected boolean isTouchInMessageArea(MotionEvent event) {
        int[] location = {0, 0};
        messageLayout.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int bottom = top + messageLayout.getHeight();
        int right = left + TouchUtil.getScreenWidth();
        return event.getX() > (float) left && event.getX() < (float) right && event.getY() > (float) top && event.getY() < (float) bottom;
    }

    /**
     * Adds a temporary ImageView at the top-right of parent with a 10dp right margin. It is
     * removed after 3000ms if the fragment is still added.
     */
    private void showLandHint(final RelativeLayout parent) {
        final ImageView hint = new ImageView(getContext());
        hint.setBackgroundResource(R.drawable.img_alert_live_landscape_on);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        params.setMargins(0, 0, DensityUtil.dp2px(10.0F), 0);
        parent.addView(hint, params);
        hint.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_dialog_show));
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    hint.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_dialog_hide));
                    parent.removeView(hint);
                }
            }
        }, 3000);
    }

    /**
     * Ignores broadcasts with no connection. It acts only on transitions: moving onto mobile data
     * shows the tip and pauses, and moving to another connection while the flag is set hides the
     * tip and resumes unless suspended.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkUtil.isConnected()) {
                if (NetworkUtil.isMobileConnected(AppContext.getContext())) {
                    if (!isNetworkAvailable) {
                        isNetworkAvailable = true;
                        playNetTipView.setVisibility(View.VISIBLE);
                        pausePlayback();
                    }
                } else {
                    if (isNetworkAvailable) {
                        isNetworkAvailable = false;
                        playNetTipView.setVisibility(View.GONE);
                        if (!isSuspended) {
                            resumePlayback();
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the sender's avatar, identity, ID, name and level and the gift's icon, name and
     * unknown flag onto the given object, then returns that same object.
     */
    private GiftDisplayInfo fillGiftInfo(@NonNull GiftDisplayInfo giftDisplayInfo, @NonNull LvbIM_UserInfo userInfo, @NonNull GiftItem gift) {
        giftDisplayInfo.setAvatarURL(ImageUrlBuilder.build(userInfo.IntegratedSysUserID, "180"));
        giftDisplayInfo.setIdentify(userInfo.Authenticated);
        giftDisplayInfo.setSenderId(userInfo.IntegratedSysUserID);
        giftDisplayInfo.setSenderName(userInfo.Nickname);
        giftDisplayInfo.setLevel(userInfo.Level);
        giftDisplayInfo.setGiftIconUrl(gift.getWebpPreviewUrl());
        giftDisplayInfo.setGiftName(gift.getGiftName());
        giftDisplayInfo.setUnknown(gift.isUnknown());
        return giftDisplayInfo;
    }

    private GiftDisplayInfo buildGiftInfo(@NonNull LvbIM_GiftMessage giftMessage, @NonNull LvbIM_UserInfo userInfo, @NonNull GiftItem gift) {
        GiftDisplayInfo giftInfo = new GiftDisplayInfo();
        giftInfo.setBustsId(giftMessage.BustsID);
        giftInfo.setClickCount(giftMessage.ClickCount);
        giftInfo.setContinue(giftMessage.IsContinuity);
        // A GiftNum of 0 is shown as one gift, so displayGift takes the single-row path in
        // handleGiftMessage.
        if (giftMessage.GiftNum == 0) {
            giftInfo.setGiftCount(1);
        } else {
            giftInfo.setGiftCount(giftMessage.GiftNum);
        }
        giftInfo.setGiftId(giftMessage.GiftID);

        fillGiftInfo(giftInfo, userInfo, gift);
        return giftInfo;
    }

    /**
     * Same mapping as buildGiftInfo for super-gift messages, including treating a GiftNum of 0 as
     * one gift.
     */
    private GiftDisplayInfo buildSuperGiftInfo(@NonNull LvbIM_SuperGiftMessage giftMessage, @NonNull LvbIM_UserInfo userInfo, @NonNull GiftItem gift) {
        GiftDisplayInfo giftInfo = new GiftDisplayInfo();
        giftInfo.setBustsId(giftMessage.BustsID);
        giftInfo.setClickCount(giftMessage.ClickCount);
        giftInfo.setContinue(giftMessage.IsContinuity);
        if (giftMessage.GiftNum == 0) {
            giftInfo.setGiftCount(1);
        } else {
            giftInfo.setGiftCount(giftMessage.GiftNum);
        }
        giftInfo.setGiftId(giftMessage.GiftID);
        fillGiftInfo(giftInfo, userInfo, gift);
        return giftInfo;
    }

    protected final void showTicketArrow() {
        topLayout.setTicketArrow();
    }

    protected void onPhoneCallStart() {
        // While the mobile-data tip flag is set, calls neither pause nor resume, leaving playback
        // to the tip's buttons.
        if (!isNetworkAvailable) {
            pausePlayback();
        }
    }

    protected void onPhoneCallStop() {
        if (!isNetworkAvailable) {
            resumePlayback();
        }
    }

    protected void showSetPasswordDialog() {
        // Builds a new dialog on each call and keeps it in passwordDialog; its menu clicks come
        // back to this fragment.
        passwordDialog = SetPasswordDialog.newInstance(true, null);
        passwordDialog.setDialogMenuClickListener(this);
        passwordDialog.show(getFragmentManager(), "live_set_password");
    }

    protected void showChargePayDialog(RecordEntity record, int userId, @NonNull ChargeCallback callback) {
        // Dismissing this dialog finishes the host activity, whatever the charge outcome.
        final ChargePayDialogFragment dialog = ChargePayDialogFragment.newInstanceInLiveRoom(record, false, true, userId, callback);
        dialog.setDismissCallback(new ChargePayDialogFragment.DismissCallback() {
            @Override
            public void onDismiss() {
                getActivity().finish();
            }
        });
        dialog.show(getFragmentManager(), "pay_live_end_charge");
    }

    /**
     * Receives the batch built by sendGiftBatch, on that worker thread.
     */
    protected interface ChatMessagesCallback {
        void onMessagesReady(List<ChatMessageItem> messages);
    }
}
