/*
 * Builds the shared live-room screen on top of the playback layer inherited from
 * AbstractRtmpFragment. It wires the top bar, chat input, viewer list, gift view, ad banner and
 * level-up overlay, and it turns instant-message pushes into UI updates by posting them onto
 * mainHandler. The channel, chat and gag presenters are created in onCreate and released in
 * onDestroy, and presenter results come back through the view callbacks implemented here. Incoming
 * gift, light, text and notice messages are checked against ownChannelId and the current account's
 * uid, so only this channel's traffic from other users reaches the inherited display code.
 * Subclasses supply the layout, bottom view, loading-button binding, banner display and
 * exit-dialog text, and may override the empty hooks.
 */
package com.elveza.emlive.live.view.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.cache.CacheManager;
import com.elveza.android.im.core.ImListener;
import com.elveza.android.im.core.ImMessageManager;
import com.elveza.android.im.bean.AdMessage;
import com.elveza.android.im.bean.RedPacketMessage;
import com.elveza.android.im.bean.SystemMessage;
import com.elveza.android.im.bean.UserMessage;
import com.elveza.android.im.bean.proto.LvbIM_Channel;
import com.elveza.android.im.bean.proto.LvbIM_ChannelMessage;
import com.elveza.android.im.bean.proto.LvbIM_GagChannel;
import com.elveza.android.im.bean.proto.LvbIM_GiftMessage;
import com.elveza.android.im.bean.proto.LvbIM_LightMessage;
import com.elveza.android.im.bean.proto.LvbIM_MoneyGiftMessage;
import com.elveza.android.im.bean.proto.LvbIM_OnlineNumMessage;
import com.elveza.android.im.bean.proto.LvbIM_SuperGiftMessage;
import com.elveza.android.im.bean.proto.LvbIM_TopUserMessage;
import com.elveza.android.im.bean.proto.LvbIM_UserInfo;
import com.elveza.android.im.bean.proto.LvbIM_UserInfoMessage;
import com.elveza.android.im.bean.proto.LvbIM_UserMessage;
import com.elveza.android.im.config.ImConfigUtil;
import com.elveza.emlive.Analytics;
import com.elveza.emlive.FragmentIds;
import com.elveza.emlive.R;
import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.common.util.UserLinkHelper;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.widget.LoadingButton;
import com.elveza.emlive.common.widget.PersonSheetDialog;
import com.elveza.emlive.home.presenter.impl.HomeStatsTracker;
import com.elveza.emlive.live.presenter.ChannelPresenter;
import com.elveza.emlive.live.presenter.ChatPresenter;
import com.elveza.emlive.live.presenter.GagPresenter;
import com.elveza.emlive.live.presenter.impl.ChannelPresenterImpl;
import com.elveza.emlive.live.presenter.impl.ChatPresenterImpl;
import com.elveza.emlive.live.presenter.impl.GagPresenterImpl;
import com.elveza.emlive.live.view.ChatView;
import com.elveza.emlive.live.view.LiveView;
import com.elveza.emlive.live.view.RoomView;
import com.elveza.emlive.live.view.adapter.ChatMsgAdapter;
import com.elveza.emlive.live.view.adapter.ViewerAdapter;
import com.elveza.emlive.live.widget.ChatLayout;
import com.elveza.emlive.live.widget.GrabRedPacketDialog;
import com.elveza.emlive.live.widget.LiveTopLayout;
import com.elveza.emlive.live.widget.RedPacketDialog;
import com.elveza.emlive.live.widget.danmu.DanmaView;
import com.elveza.emlive.live.widget.danmu.Danmaku;
import com.elveza.emlive.live.widget.gift.GiftDisplayManager;
import com.elveza.emlive.live.widget.gift.LiveGiftView;
import com.elveza.emlive.live.widget.gift.RedPacketSendListener;
import com.elveza.emlive.live.widget.span.SpannableUtil;
import com.elveza.emlive.live.widget.upgrade.UpGradeManager;
import com.elveza.emlive.live.widget.userentrance.UserEnterManager;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.LinkMicDealTimeout;
import com.elveza.emlive.sdk.channel.model.LinkMicDisconnect;
import com.elveza.emlive.sdk.gift.GiftManager;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.im.model.ChannelViewer;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;
import com.elveza.emlive.sdk.im.model.GagOnChannelUsersItem;
import com.elveza.emlive.sdk.im.model.GetTopUserResponse;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserHeadInfo;
import com.elveza.live.ui.KProgressHUD;
import com.elveza.live.ui.ScrollSpeedLinearLayoutManger;
import com.elveza.live.ui.ToastUtil;
import com.vellebex.android.socialsdk.SharePanel;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elribex.android.util.AppContext;
import com.elribex.android.util.JsonUtil;
import com.elribex.android.util.haitunutil.KeyboardUtil;
import com.elribex.android.util.haitunutil.Logger;
import com.squareup.wire.Wire;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播公共界面类
 *
 */
public abstract class BaseLiveFragment extends AbstractRtmpFragment implements ImListener, PersonSheetDialog.OnManagerClickListener, ChatMsgAdapter.OnChatRedPacketListener, LiveView, RoomView, ChatView, DanmaView.DanmuClickListener, RedPacketSendListener, GiftManager.GiftListener {

    private static final String TAG = BaseLiveFragment.class.getSimpleName();
    protected int channelPosition;
    /**
     * Anchor id copied from the bound channel in bindChannel. It stays null until then, and
     * showPersonSheet does nothing while it is null.
     */
    protected String anchorId;
    /**
     * Channel set by bindChannel. Follow, share, red-packet and person-sheet paths read its
     * anchor, so those paths expect a channel with a non-null anchor to have been bound first.
     */
    protected Channel channel;

    /**
     * Found from live_root_view in initRootView. The soft-keyboard observer watches it, and its
     * window token is used to close the keyboard.
     */
    protected View rootView;

    protected View bottomLine;

    protected View adContent;

    protected SimpleDraweeView adView;

    protected TextView adTitle;

    protected TextView adDetail;

    protected LiveTopLayout userActionLayout;

    /**
     * Chat bar and input box. It is also passed as the at-person click listener to the sheets,
     * adapters and gift view, and its screen bounds decide whether a touch counts as outside the
     * chat.
     */
    protected ChatLayout chatLayout;
    /**
     * Fires onInputShown and onInputHidden when the soft keyboard opens or closes. It is created
     * in initChatLayout but only started in onResume.
     */
    protected KeyboardUtil.SoftKeyboardObserver keyboardHelper;
    /**
     * Top viewer list adapter. It is filled from onTopUserResponse and from pushed top-user
     * messages, and an empty list makes onNetworkRestored reload the channel.
     */
    protected ViewerAdapter viewerAdapter;
    protected LiveGiftView giftView;
    protected RelativeLayout giftLayout;
    protected RelativeLayout upGradeView;
    /**
     * Plays the level-up overlay when a pushed level is higher than the stored one. It is released
     * in onDestroy.
     */
    protected UpGradeManager upGradeManager;

    /**
     * True while the insufficient-balance dialog is open. Either button and the dismiss listener
     * reset it.
     */
    protected boolean insufficientBalanceShowing = false;
    /**
     * Most recent send-red-packet dialog. It is dismissed before a new one is created so only one
     * is shown.
     */
    protected RedPacketDialog sendRedPacketDialog = null;
    /**
     * IM sender. When it is null, a text send is reported through onSendMessageFailed instead of
     * being sent.
     */
    protected ImMessageManager messageManager;
    /**
     * Mirrors the soft-keyboard state reported by keyboardHelper. It decides whether a root click
     * or outside touch only closes the keyboard.
     */
    private boolean inputLayerShown = false;// 输入层显示
    protected GrabRedPacketDialog grabRedPacketDialog = null;
    /**
     * Set when the chat layout opens text input. The next onInputShown consumes it to hide the top
     * bar once.
     */
    private boolean textMsgShown;
    /**
     * redPacketFlag, lastSenderId and pendingMessageItem capture the clicked red packet in
     * onRedPacketClick so onGrabRedPacketResult can build the dialog when the presenter answers.
     */
    private boolean redPacketFlag = false;
    /**
     * Makes sure keyboardHelper.start runs only on the first onResume, because nothing in this
     * class clears the flag.
     */
    private boolean keyboardListenerStarted = false;
    private String lastSenderId;
    private ChatMessageItem pendingMessageItem;
    private ChannelPresenter channelPresenter;

    private ChatPresenter chatPresenter;

    private KProgressHUD progressHud;
    /**
     * Latest online-viewer count from pushes. onSendRedPacket falls back to the channel's own
     * count when this is still zero or negative.
     */
    private int viewerCount;
    private GagPresenter gagPresenter;
    protected boolean hasLoaded = false;

    /**
     * The presenters are created before EventBus registration and binding because the subscriber
     * methods and bindPresenter use them. Only channelPresenter gets a bind call; the chat and gag
     * presenters are released in onDestroy without one.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        channelPresenter = new ChannelPresenterImpl(this, this);
        chatPresenter = new ChatPresenterImpl(this);
        gagPresenter = new GagPresenterImpl(this);

        EventBus.getDefault().register(this);

        bindPresenter();
    }

    /**
     * The order of the init calls matters. initRootView creates rootView and viewerAdapter,
     * initChatLayout builds keyboardHelper on rootView and ends by handing chatLayout to
     * viewerAdapter, and initGiftView then passes chatLayout on as well. onViewsBound runs last so
     * subclasses see every view.
     */
    @Override
    protected void bindViews(View view) {
        super.bindViews(view);

        initRootView(view);
        initAdViews(view);
        initChatLayout(view);
        initGiftView(view);
        initUpGradeView(view);

        onViewsBound(view);
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        Logger.debug(TAG, "view init finished");

        // Initialises the UserLinkHelper singleton once the inherited components are ready.
        UserLinkHelper.getInstance().init();
    }

    /**
     * Playback is resumed here, and paused in onStop, only when isNetworkAvailable is false.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!isNetworkAvailable) {
            resumePlayback();
        }
    }

    /**
     * The keyboard observer is started on the first resume only, so it is not started again on
     * later resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume");
        if (!keyboardListenerStarted) {
            keyboardListenerStarted = true;
            keyboardHelper.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!isNetworkAvailable) {
            pausePlayback();
        }
        // Each stop marks the fragment as suspended in the inherited isSuspended flag.
        isSuspended = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears every runnable still queued on mainHandler. This includes the message handlers
        // posted by onChannelMessage, so none of them touch views after destruction. The
        // presenters and managers are released after that.
        mainHandler.removeCallbacksAndMessages(null);

        EventBus.getDefault().unregister(this);
        if (messageManager != null) {
            messageManager.release();
        }
        if (channelPresenter != null) {
            channelPresenter.unbind();
        }
        if (chatPresenter != null) {
            chatPresenter.release();
        }
        if (upGradeManager != null) {
            upGradeManager.onDestory();
        }
        if (gagPresenter != null) {
            gagPresenter.release();
        }
    }

    /**
     * Confirms a mute change picked from a person sheet or list. A status of 1 shows the
     * cancel-mute prompt and 0 shows the forbid prompt. For any other status the dialog has no
     * content, and confirming does nothing because applyMuteAction ignores that status.
     */
    @Override
    public void onMuteClick(String userIntegratedSysId, int status, int channelId) {
        MaterialDialog.Builder materialDialogBuilder = new MaterialDialog
                .Builder(getActivity());
        materialDialogBuilder.title(AppContext.get().getResources().getString(R
                .string.notify)).titleColor(getResources().getColor(R.color.black));
        if (status == 1) {
            materialDialogBuilder.content(AppContext.get().getString(R.string.dialog_cancel_tip));
        } else if (status == 0) {
            materialDialogBuilder.content(AppContext.get().getString(R.string.dialog_forbidden));
        }
        materialDialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                applyMuteAction(userIntegratedSysId, status, channelId);
                dialog.dismiss();
            }
        }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        })
                .positiveText(AppContext.get().getString(R.string.dialog_choice_yes)).negativeText(AppContext.get
                ().getString(R.string.dialog_choice_no));
        MaterialDialog materialDialog = materialDialogBuilder.build();
        materialDialog.show();
    }

    @Override
    public void onManagerListClick() {
    }

    /**
     * Returns true when the touch is in the visible gift send panel, the viewer list or the chat
     * layout. Because && binds tighter than ||, the viewer-list and chat-layout checks apply
     * whether or not the gift panel is visible. A touch in the message area while the gift panel
     * is hidden turns on swiping and returns false.
     */
    @Override
    protected boolean shouldInterceptTouch(MotionEvent event) {
        boolean filter = false;
        if (!giftView.isGiftSendViewVisible() && isTouchInMessageArea(event)) {
            isSwipeEnabled = true;
        } else if (giftView.isGiftSendViewVisible() && isTouchInGiftArea(event)
                || topLayout.isChannelViewerFocus(event) || chatLayout.isChatLayoutFocus(event)) {
            filter = true;
        }
        return filter;
    }

    /**
     * Status 1 lifts the mute and status 0 applies it, matching the prompt chosen in onMuteClick.
     */
    private void applyMuteAction(String userIntegratedSysId, int status, int channelId) {
        if (status == 1) {
            unmuteUser(userIntegratedSysId, channelId);
        } else if (status == 0) {
            gagUser(userIntegratedSysId, channelId);
        }
    }

    /**
     * The gag presenter takes a list, so the single user id is wrapped in a one-element list.
     */
    private void unmuteUser(String userIntegratedSysId, int channelId) {
        List<String> userList = new ArrayList<>();
        userList.add(userIntegratedSysId);
        gagPresenter.unmute(channelId, userList);
    }

    /**
     * Builds a one-user gag request with the fixed expiration string "60000". The result comes
     * back through onGagOnSucceed or onGagOnFailed.
     */
    private void gagUser(String userIntegratedSysId, int channelId) {
        List<GagOnChannelUsersItem> userList = new ArrayList<>();
        GagOnChannelUsersItem user = new GagOnChannelUsersItem();
        user.setIntegratedSysUserID(userIntegratedSysId);
        user.setExpiration("60000");
        userList.add(user);
        gagPresenter.gag(channelId, userList);
    }

    @Override
    public void onGagOffFailed(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void onGagOffSucceed() {
        ToastUtil.show(R.string.gag_off_succeed);
    }

    @Override
    public void onGagOnSucceed() {
        ToastUtil.show(R.string.gag_on_succeed);
    }

    @Override
    public void onGagOnFailed(String message) {
        ToastUtil.show(message);
    }

    /**
     * POSTING mode runs this on whatever thread posted the event. It refreshes tickets from the
     * diamond count in the event, then echoes the red packet into the chat as sent by "me" under
     * the current account uid.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSendRedPacketSucceedEvent(RedPacketDialog.SendRedPacketSucceedEvent event) {
        loadTickets(event.getMyDiamond());
        addChatMessage(ChatMessageItem.createRedPacketMessage(getString(R.string.me),
                AccountManager.getAccount().getUid(), UserManager.getUser().getIdentify(), event
                        .getRemark(), event.getRedPacketId(), true));
    }

    /**
     * Refreshes tickets with the diamond balance carried by the grab event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onGrabRedPacketSucceedEvent(GrabRedPacketDialog.GrabRedPacketSucceedEvent event) {
        loadTickets(event.getMyCurrentDiamond());
    }

    /**
     * Shows the exit confirmation whose text comes from getDialogMessage. Confirming runs
     * onExitPrepared, finishes the activity if one is attached, then stops playback. The tracking
     * event fires when the dialog is shown, whether or not the user confirms.
     */
    public void resetScrollState() {
        MaterialDialog.Builder materialDialogBuilder = new MaterialDialog
                .Builder(getActivity());
        materialDialogBuilder.title(getResources().getString(R.string.notify)).titleColor(getResources()
                .getColor(R.color.black))
                .content(getDialogMessage()).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                onExitPrepared();
                dialog.dismiss();
                if (getActivity() != null) {
                    getActivity().finish();
                }
                stopPlayback();
            }
        }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        })
                .positiveText(R.string.dialog_choice_yes).negativeText(R.string.dialog_choice_no);
        MaterialDialog materialDialog = materialDialogBuilder.build();
        materialDialog.show();
        EventTracker.getInstance().track("zbzbj.gb");
    }

    /**
     * Makes sure the loading view exists, then switches it to its live-playing wait state.
     */
    public void initUserEnter() {
        ensureLoadingView();
        if (loadingView != null) {
            loadingView.setWaitViewStatusLivePlaying();
        }
    }

    /**
     * ensureLoadingView is called before loadingView is used. The too-slow hint text is set each
     * time.
     */
    public void showBusyLoadingView(boolean show) {
        ensureLoadingView();
        loadingView.showLoadingViewByNetBusy(show);
        loadingView.setLoadingTooSlowView(AppContext.get().getString(R.string.play_loading_too_slow));
    }

    /**
     * Only hides the network-busy loading state, if a loading view exists.
     */
    public void initSystemGift() {
        if (loadingView != null) {
            loadingView.hiddenLoadingViewByNetBusy();
        }
    }

    /**
     * Skipped while the fragment is detached, because ensureLoadingView and getString need an
     * attached activity.
     */
    @Override
    public void showLoadingView() {
        if (getActivity() != null && isAdded()) {
            ensureLoadingView();
            loadingView.showLoadingView();
            loadingView.setLoadingTooSlowView(AppContext.get().getString(R.string.play_loading_too_slow));
        }
    }

    @Override
    public void hideLoadingView() {
        if (loadingView != null) {
            loadingView.hiddenLoadingView();
        }
    }

    /**
     * Fills the viewer list from the HTTP top-user response. ChannelViewer items are converted to
     * the IM user type the adapter shows, the anchor id falls back to "" when it is unknown, and
     * the count in the header is taken from the response rather than from the list size.
     */
    @Override
    public void onTopUserResponse(GetTopUserResponse response) {
        viewerAdapter.setChannelId(ownChannelId);
        if (channel != null && channel.getAnchor() != null && !TextUtils.isEmpty(channel.getAnchor().getId())) {
            viewerAdapter.setAnchorId(channel.getAnchor().getId());
        } else {
            viewerAdapter.setAnchorId("");
        }
        viewerAdapter.setUsers(convertViewersToUsers(response.getData()));
        viewerAdapter.notifyDataSetChanged();
        topLayout.setViewerCount(response.getCount());
    }

    @Override
    public void onFollowStateChanged(String message) {

    }

    /**
     * Marks the anchor as followed locally, then updateFollowButton hides the follow button.
     */
    @Override
    public void onFollowSucceed(String message) {
        ToastUtil.show(R.string.publisher_followed_hint);
        channel.getAnchor().setIsFollow(true);
        updateFollowButton();
    }

    /**
     * Puts the follow button text back after the loading state started in the follow click
     * listener.
     */
    @Override
    public void onFollowFailed(String message) {
        topLayout.setFollowButtonText(R.string.followed);
        ToastUtil.show(message);
    }

    /**
     * Clears the local follow flag so updateFollowButton shows the follow button again.
     */
    @Override
    public void onUnfollowSucceed(String message) {
        topLayout.setFollowButtonText(R.string.followed);
        channel.getAnchor().setIsFollow(false);
        updateFollowButton();
        ToastUtil.show(message);
    }

    /**
     * Restores the already-followed text after a failed unfollow.
     */
    @Override
    public void onUnfollowFailed(String message) {
        topLayout.setFollowButtonText(R.string.followed_already);
        ToastUtil.show(getString(R.string.cancel_follow_failed));
    }

    @Override
    public void onLoadingBusyChanged(boolean busy) {
        setBusyLoadingVisible(busy);
    }

    /**
     * Echoes a danmu sent by the current user. The barrage is posted to danmuLayout's queue so it
     * is added on the UI thread, the same text is added to the chat as "me", and loadTickets
     * receives the price. If there is no logged-in user, only the input is cleared.
     */
    @Override
    public void sendDanmu(String content, int price) {
        chatLayout.clearInputText();
        final User user = UserManager.getUser();
        if (user != null) {
            final Danmaku danmaku = new Danmaku();
            danmaku.setContent(content);
            danmaku.setUserId(user.getId());
            danmaku.setNickname(UserManager.getInstance().getDisplayName(user.getId(), user.getNickname()));
            danmaku.setAvatar(UserManager.getUser().getAvatarUrl());
            danmaku.setIdentity(UserManager.getUser().getIdentify());
            danmaku.setLevel(UserManager.getUser().getLevel());
            danmuLayout.post(new Runnable() {
                @Override
                public void run() {
                    danmuManager.addBarrageView(danmaku);
                }
            });


            addChatMessage(ChatMessageItem.createUserMessage(getString(R.string.me), user
                    .getLevel(), user.getId(), user.getAvatarUrl(), content, false, null));
            loadTickets(price);
        }

    }


    @Override
    public void onSendMessageResult(String content, int resultCode, String msg) {
        // Hides the soft keyboard before the balance dialog so the dialog is not left under it.
        // Any result code other than 2 shows the network-failure toast.
        if (resultCode == 2) {//余额不足
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            if (getActivity().getCurrentFocus() != null && getActivity()
                    .getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
            showInsufficientBalanceDialog();
        } else {
            ToastUtil.show(R.string.send_danmu_network_failed);
        }

    }

    /**
     * Dismisses any open person sheet and, unless SpannableUtil.isSNH48 matches the sender id,
     * opens a new sheet built from the danmu's avatar, identity, level and display name. Each show
     * gets a new tag from FragmentIds.nextId, so tags do not collide.
     */
    @Override
    public void onDanmuClicked(Danmaku danmaku) {
        if (personSheetDialog != null) {
            personSheetDialog.dismiss();
        }
        if (!SpannableUtil.isSNH48(danmaku.getUserId())) {
            personSheetDialog = PersonSheetDialog.newInstance(danmaku.getUserId(), channel.getAnchor().getId(), new
                    UserHeadInfo(danmaku.getAvatar(), danmaku.getIdentity(), danmaku.getLevel(), UserManager.getInstance().getDisplayName(danmaku.getUserId(), danmaku.getNickname())), ownChannelId);
            personSheetDialog.setReportUserPresenter(userPresenter);
            personSheetDialog.setOnAtPersonClickListener(chatLayout);
            personSheetDialog.setOnManagerClickListener(this);
            if (!personSheetDialog.isAdded()) {
                personSheetDialog.show(getFragmentManager(), String.valueOf(FragmentIds.nextId++));
            }
        }
    }

    /**
     * The red packet is opened asynchronously. The flag, message and sender are stored here so
     * onGrabRedPacketResult can build its dialog when the presenter answers.
     */
    @Override
    public void onRedPacketClick(ChatMessageItem message, boolean canOpenRedPacket) {
        redPacketFlag = canOpenRedPacket;
        pendingMessageItem = message;
        lastSenderId = message.getUserId();

        chatPresenter.openRedPacket(message.getRedPacketId());
    }

    /**
     * The viewerCount parameter shadows the field. The field is filled from the channel only while
     * it is zero or negative, and both values are passed to the dialog. Without a channel or a
     * logged-in user, only a toast is shown.
     */
    @Override
    public void onSendRedPacket(int viewerCount, boolean isGroup) {
        if (sendRedPacketDialog != null) {
            sendRedPacketDialog.dismiss();
        }
        if (channel == null || UserManager.getUser() == null) {
            ToastUtil.show(R.string.can_not_open_red_packet);
        } else {
            if (this.viewerCount <= 0) {
                this.viewerCount = channel.getViewerCount();
            }
            showSendRedPacketDialog(viewerCount, isGroup);
        }
    }

    /**
     * Creates the dialog with the anchor, channel, both viewer counts and the user's coin balance.
     * onRedPacketDialogShown runs just before show so subclasses can adjust the dialog.
     */
    protected void showSendRedPacketDialog(int viewerCount, boolean isGroup) {
        sendRedPacketDialog = RedPacketDialog.newInstance(channel.getAnchor().getId(), ownChannelId, viewerCount, this.viewerCount, UserManager.getUser().getCoin(), isGroup);
        if (!sendRedPacketDialog.isAdded()) {
            onRedPacketDialogShown(sendRedPacketDialog);
            sendRedPacketDialog.show(getFragmentManager(), "SendRedPacket");
        }
    }

    protected void onRedPacketDialogShown(RedPacketDialog dialog) {
    }

    /**
     * The HUD is created once, cancelable and with a wait label, and is reused on later calls.
     */
    @Override
    public void showProgressHud() {
        if (getActivity() != null) {
            if (progressHud == null) {
                progressHud = KProgressHUD.create(getActivity())
                        .setStyle(KProgressHUD.Style.PROGRESS_WHEEL)
                        .setCancelable(true)
                        .setLabel(getString(R.string.pls_wait));
            }
            progressHud.show();
        }
    }

    /**
     * Closes the HUD and any earlier grab dialog, then decides the dialog's first argument. With
     * the fixed sender-id literal it equals canOpenRedPacket. For other senders it is
     * canOpenRedPacket && !canOpenRedPacket(). Example: a result of true with a subclass whose
     * canOpenRedPacket() returns true gives false. With the base method returning false, the
     * result passes through unchanged.
     */
    @Override
    public void onGrabRedPacketResult(boolean canOpenRedPacket, String openRedPacketMsg) {
        if (progressHud != null) {
            progressHud.dismiss();
        }
        if (grabRedPacketDialog != null) {
            grabRedPacketDialog.dismiss();
        }

        if (canOpenRedPacket && !canOpenRedPacket() || "1001034694502844".equals(lastSenderId)) {
            if ("1001034694502844".equals(lastSenderId) && !canOpenRedPacket) {
                grabRedPacketDialog = createGrabRedPacketDialog(false, pendingMessageItem, redPacketFlag);
            } else {
                grabRedPacketDialog = createGrabRedPacketDialog(true, pendingMessageItem, redPacketFlag);
            }
        } else {
            grabRedPacketDialog = createGrabRedPacketDialog(false, pendingMessageItem, redPacketFlag);
        }
        // The new dialog is shown only when it is not already added and a fragment manager exists.
        // Otherwise only a log line is written.
        if (grabRedPacketDialog.isAdded()) {
            Logger.info("isAdded");
        } else {
            if (getFragmentManager() != null) {
                grabRedPacketDialog.show(getFragmentManager(), "OpenGrabRedPacketDialog");
            }
        }

    }

    /**
     * Subclasses may override this to return a different grab dialog. The base version passes
     * ownChannelId along with the arguments.
     */
    protected GrabRedPacketDialog createGrabRedPacketDialog(boolean isTriggered, ChatMessageItem message, boolean isOwnerSend) {
        return GrabRedPacketDialog.newInstance(isTriggered, ownChannelId, message, isOwnerSend);
    }

    /**
     * Clears the HUD and any open grab dialog before the failure toast, leaving no stale UI
     * behind.
     */
    @Override
    public void onGrabRedPacketFailed(String message) {
        if (progressHud != null) {
            progressHud.dismiss();
        }
        if (grabRedPacketDialog != null) {
            grabRedPacketDialog.dismiss();
        }
        ToastUtil.show(R.string.can_not_open_red_packet);
    }

    /**
     * Runs on a worker thread, so clearing the input is posted to the UI thread. The sent content
     * is JSON. Only type 0 (plain text) is echoed into the chat as "me", with level -1 and no id
     * or avatar when no user is logged in. Parse errors are only logged.
     */
    @WorkerThread
    @Override
    public void onSendMessageSucceed(String content) {
        Logger.debug(TAG, "em_im " + content + " send succeed");
        final Activity activity = getActivity();
        if (activity != null && isAdded()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chatLayout.clearInputText();
                }
            });
        }
        try {
            UserMessage userMessage = JsonUtil.fromJson(content, UserMessage.class);
            if (userMessage.getType() == 0) {
                User user = UserManager.getUser();
                if (user != null) {
                    addChatMessage(ChatMessageItem.createUserMessage(getString(R.string.me), user
                            .getLevel(), user.getId(), user.getAvatarUrl(), userMessage.getContent(), false, null));
                } else {
                    addChatMessage(ChatMessageItem.createUserMessage(getString(R.string.me), -1, null, null, userMessage
                            .getContent(), false, null));
                }
            }
        } catch (Exception e) {
            Logger.debug(TAG, "parse user message exception:" + e.getMessage());
        }
    }

    /**
     * Work is moved to the UI thread, and isAdded is checked again inside the runnable because the
     * fragment may detach before it runs. The failure toast appears only for type 0 text messages.
     */
    @Override
    public void onSendMessageFailed(final String content) {
        final Activity activity = getActivity();
        if (activity != null && isAdded()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        try {
                            UserMessage userMessage = JsonUtil.fromJson(content, UserMessage.class);
                            if (userMessage.getType() == 0) {
                                showSendMessageFailedToast();
                            }
                        } catch (Exception e) {
                            BuglyLog.e(TAG, e.getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * Uses the socket-disconnect text from the cached IM config when it is present. It falls back
     * to the send_message_failed string when the cache manager or that text is missing.
     */
    @UiThread
    private void showSendMessageFailedToast() {
        //如果socket断开连接，默认提示socket断开连接，如果平台给了值，判断是否为NULL ,如果为NULL，显示默认（此处通过缓存入口初步判断是否读取平台值，如果为空，直接读默认值显示）
        final CacheManager manager = CacheManager.getInstance(AppContext.get());
        if (manager != null) {
            final String sendMessageFailedCode = ImConfigUtil.getConfigText("cached_socket_disconnect_msg", manager);
            if (!TextUtils.isEmpty(sendMessageFailedCode)) {
                ToastUtil.show(sendMessageFailedCode);
            } else {
                ToastUtil.show(getString(R.string.send_message_failed));
            }
        } else {
            ToastUtil.show(getString(R.string.send_message_failed));
        }

    }

    /**
     * Null payloads are dropped. Each known code posts its handler onto mainHandler so views are
     * touched on the main thread, and isAdded is checked when the runnable runs, not when it is
     * posted. Unlisted codes go to dispatchChannelMessage right away on the calling thread.
     */
    @Override
    public void onChannelMessage(final int messageCode, final Object data) {
        if (data == null) {
            Logger.warn("ignore null channel message");
            return;
        }
        switch (messageCode) {
            case 33://频道关闭
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            onChannelClosedMessage((LvbIM_Channel) data);
                        }
                    }
                });
                break;
            case 112://用户信息更新
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            handleUserInfoMessage((LvbIM_UserInfoMessage) data);
                        }
                    }
                });
                break;
            case 100://频道文字消息
                // The cast happens before posting, so the runnable only captures sender and
                // content.
                final LvbIM_ChannelMessage userMessage = (LvbIM_ChannelMessage) data;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            handleTextMessage(userMessage.Sender, userMessage.Content);
                        }
                    }
                });
                break;
            case 103://用户消息
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            handleUserMessage((LvbIM_UserMessage) data);
                        }
                    }
                });
                break;
            case 113://在线人数
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            handleOnlineNumMessage((LvbIM_OnlineNumMessage) data);
                        }
                    }
                });
                break;
            case 111://观众榜单
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            handleTopUserMessage((LvbIM_TopUserMessage) data);
                        }
                    }
                });
                break;
            case 120://连麦消息
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            handleLinkMicMessage((LvbIM_UserMessage) data);
                        }
                    }
                });
                break;
            default:
                dispatchChannelMessage(messageCode, data);
                break;
        }
    }

    /**
     * Messages whose sender id matches the current account uid are skipped because the local echo
     * already added them. With no account or no uid, every sender's message is shown. A null
     * sender is ignored.
     */
    @Override
    protected void showUserMessage(LvbIM_UserInfo sender, String content) {
        if (sender != null) {
            Account account = AccountManager.getAccount();
            if (account == null || account.getUid() == null || !account.getUid().equals(sender.IntegratedSysUserID)) {
                addChatMessage(ChatMessageItem.createUserMessage(sender.Nickname, sender.Level, sender.IntegratedSysUserID, content));
            }
        }
    }

    /**
     * After the inherited gift display, the anchor's ticket count is updated from the message.
     */
    @Override
    protected void showGift(LvbIM_GiftMessage giftMessage, LvbIM_UserInfo sender, GiftItem item) {
        super.showGift(giftMessage, sender, item);
        setTicket(giftMessage.Tickets);
    }

    @Override
    protected void showSuperGift(LvbIM_SuperGiftMessage giftMessage, LvbIM_UserInfo sender, GiftItem item) {
        super.showSuperGift(giftMessage, sender, item);

        // Wire.get replaces a missing Tickets field with the schema default. The ticket display
        // changes only when the resulting value is positive.
        int ticket = Wire.get(giftMessage.Tickets, LvbIM_SuperGiftMessage.DEFAULT_TICKETS);
        Logger.debug(TAG, "sys gift update publisher ticket to:" + ticket);
        if (ticket > 0) {
            setTicket(ticket);
        }
    }

    @Override
    public void onLeaveChannel() {
        Logger.debug(TAG, "onLeaveChannelSucceed");
    }

    @Override
    public void onAnchorStatusChanged(String liveStartTime) {

    }

    /**
     * Returns true, so the touch is consumed, only when the keyboard is open and the touch lies
     * outside the chat layout. In that case the keyboard is closed using rootView's window token.
     */
    public boolean hideInputOnTouch(MotionEvent ev) {
        if (inputLayerShown && isTouchOutsideChat(ev)) {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(rootView.getWindowToken(), 0);
            return true;
        }
        return false;
    }

    /**
     * Returns whether the soft-keyboard input layer is currently shown.
     */
    public boolean initChatList() {
        if (inputLayerShown) {
            return true;
        }
        return false;
    }

    public boolean onOutsideTouch(MotionEvent ev) {
        return false;
    }

    /**
     * Empty hook called from showPersonSheet before the sheet is shown.
     */
    public void registerBarrage() {

    }

    public void onFollowClicked() {
    }

    public void onGiftPanelReady() {
    }

    public void onInsufficientBalanceShown() {
    }

    public void onRechargeNavigated() {
    }

    /**
     * Subclasses supply the content layout.
     */
    @Override
    protected abstract int getLayoutResId();

    protected void onViewsBound(View view) {
    }

    /**
     * A followed anchor hides the button and shows the already-followed text. Otherwise the follow
     * text is shown and the button made visible. Nothing changes until a channel with an anchor is
     * bound.
     */
    protected void updateFollowButton() {
        if (channel == null || channel.getAnchor() == null)
            return;

        if (channel.getAnchor().isIsFollow()) {
            topLayout.setFollowButtonVisibility(View.GONE);
            topLayout.setFollowButtonText(R.string.followed_already);
        } else {
            topLayout.setFollowButtonText(R.string.followed);
            topLayout.setFollowButtonVisibility(View.VISIBLE);
        }
    }

    protected void onRootViewClicked() {
    }

    /**
     * Base answer is false. onGrabRedPacketResult inverts it for senders other than the fixed id.
     */
    protected boolean canOpenRedPacket() {
        return false;
    }

    /**
     * Sets channel, ownChannelId and anchorId together and pushes them to the gift view. The
     * channel must have a non-null anchor. Call it before onChannelLoaded, which reads anchorId.
     */
    protected final void bindChannel(Channel channel) {
        this.channel = channel;

        this.ownChannelId = channel.getId();
        this.anchorId = channel.getAnchor().getId();

        giftView.setChannelId(ownChannelId);
        giftView.setAnchorId(anchorId);

        showUserEnter(ownChannelId, anchorId);
    }

    /**
     * Loads the anchor through the presenter, updates the chat adapter's channel data, reveals the
     * message list and top bar, then passes the operation banner fields to the subclass.
     */
    protected void onChannelLoaded(Channel channel) {
        channelPresenter.loadAnchor(anchorId);

        if (chatAdapter != null) {
            chatAdapter.setChannelId(ownChannelId);
            chatAdapter.setChannelCode(channel.getAnchor().getId());
        }

        messageLayout.setVisibility(View.VISIBLE);

        setupPublisherView(channel);

        showOperationBanner(channel.getOpImgUrl(), channel.getRedirectUrl(), channel.getOpTitle(), channel.getOpDetail());
    }

    protected final void requestChannelData(int channelId) {
        channelPresenter.loadChannel(channelId);
    }

    protected void loadTickets(long score) {
        channelPresenter.fetchTickets(score);
    }

    /**
     * A system line is added only when connecting is true. The channel is reloaded only while the
     * viewer list is still empty, so a good list is not fetched again.
     */
    @Override
    public void onNetworkRestored(boolean hasNetwork, boolean connecting) {
        if (!isAdded())
            return;

        if (connecting) {
            addChatMessage(ChatMessageItem.createSystemMessage(getString(R.string.resume_network)));
        }

        //尝试请求一次频道相关信息
        if (viewerAdapter != null && channelPresenter != null && viewerAdapter.getItemCount() == 0) {
            requestChannelData(ownChannelId);
        }
    }

    @Override
    public void onNetworkUnstable(int level) {
        // getString needs an attached context, so the notice is skipped when the fragment is
        // detached.
        if (getContext() == null)
            return;

        addChatMessage(ChatMessageItem.createSystemMessage(getString(R.string.unstable_network)));
    }

    @Override
    public void onLiveStatusChecked() {
        HomeStatsTracker.trackLiveEnter();
    }

    protected void onGagStateChanged(boolean isGlobal, long duration) {
    }

    protected void onUserNotGaged() {
    }

    /**
     * Base handling only logs the closed channel id. Subclasses react to closure.
     */
    protected void onChannelClosedMessage(LvbIM_Channel channel) {
        Logger.debug(TAG, "em_im onReceiveChannelClosed:" + channel.ChannelID);
    }

    protected void onSystemMessage(SystemMessage message) {

    }

    /**
     * Adds the grabbed diamonds to the local coin balance and saves the user. For example, 100
     * coins plus a grab of 5 becomes 105.
     */
    protected void onRedPacketGrabbed(RedPacketMessage msg) {
        Logger.debug(TAG, "em_redPacket onGetRedPacket from:" + msg.getSenderNickName() + " get:" + msg
                .getGrabDiamondNum());
        User user = UserManager.getUser();
        if (user != null) {
            user.setCoin(msg.getGrabDiamondNum() + user.getCoin());
            UserManager.saveUser();
        }
    }

    /**
     * Share scene type 1 is used when this is a LivePlayFragment and 2 otherwise. Only the play
     * case passes the channel's shared description to the panel.
     */
    protected final void shareChannel(Channel channel) {
        if (channel == null) {
            ToastUtil.show("分享失败");
            return;
        }

        final boolean isPlayChannel = this instanceof LivePlayFragment;

        SocialShareScene scene = new SocialShareScene(isPlayChannel ? 1 : 2,
                AppContext.get().getString(R.string.app_name), channel.getShareTitle(),
                channel.getShareIntro(), channel.getAnchor().getAvatarUrl(),
                channel.getShareUrl());
        scene.setMergeTitleDesc(true);
        SharePanel.show(getActivity(), scene, null, isPlayChannel ? channel.getSharedDescribe() : null);
    }

    /**
     * insufficientBalanceShowing is cleared by both buttons and again by the dismiss listener,
     * which also covers back-press or outside taps. The positive path opens recharge, calls
     * onPause directly, then runs the onRechargeNavigated hook.
     */
    protected final void showInsufficientBalanceDialog() {
        if (isAdded()) {
            insufficientBalanceShowing = true;
            MaterialDialog.Builder materialDialogBuilder = new MaterialDialog.Builder
                    (getActivity());
            materialDialogBuilder.title(getResources().getString(R.string.notify)).titleColor(ContextCompat.getColor(getContext(),
                    R.color.black)).content(R.string.insufficient_balance).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    Analytics.trackEvent("zx.recharge.submit");
                    insufficientBalanceShowing = false;
                    dialog.dismiss();
                    Navigator.openRecharge(getContext());
                    onPause();
                    onRechargeNavigated();
                }
            }).onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    Analytics.trackEvent("zx.recharge.cancel");
                    insufficientBalanceShowing = false;
                    dialog.dismiss();
                }
            }).positiveText(R.string.dialog_choice_yes).negativeText(R.string.dialog_choice_no);
            MaterialDialog materialDialog = materialDialogBuilder.build();
            materialDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    insufficientBalanceShowing = false;
                }
            });
            materialDialog.show();
            onInsufficientBalanceShown();
        }
    }

    protected void onExitPrepared() {

    }

    /**
     * Shows the anchor in the top bar and gives the follow button to the subclass for its loading
     * behaviour.
     */
    private void setupPublisherView(Channel channel) {
        topLayout.setPublisherView(channel, true);
        bindLoadingButton(topLayout.getUserFollowButton());
    }

    /**
     * Also hides the chat function buttons while the channel-secret view is shown.
     */
    @Override
    protected void showChannelSecret(Channel channel) {
        super.showChannelSecret(channel);
        chatLayout.hideFunctionBtn();
    }

    /**
     * Called from onLoadingBusyChanged with the presenter's busy state.
     */
    abstract void setBusyLoadingVisible(boolean visible);

    protected abstract void bindLoadingButton(LoadingButton button);

    protected abstract void showOperationBanner(String opImgUrl, String redirectUrl, String opTitle, String opDetail);

    /**
     * The returned view is appended to the chat bar in initChatLayout.
     */
    protected abstract View getBottomView();

    /**
     * Supplies the message text for the exit dialog in resetScrollState.
     */
    protected abstract String getDialogMessage();

    /**
     * Null or empty input gives an empty list. Relation is always 0, and the nickname goes through
     * UserManager's display-name lookup by user id.
     */
    private List<LvbIM_UserInfo> convertViewersToUsers(List<ChannelViewer> data) {
        List<LvbIM_UserInfo> result = new ArrayList<>();
        if (data != null && data.size() > 0) {
            for (ChannelViewer user : data) {
                result.add(new LvbIM_UserInfo.Builder()
                        .Authenticated(user.getAuthenticated())
                        .IntegratedSysUserID(user.getIntegratedSysUserID())
                        .Level(user.getLevel())
                        .Nickname(UserManager.getInstance().getDisplayName(user.getUserID(), user.getNickName()))
                        .Relation(0)
                        .SortNo(user.getSortNo())
                        .build());
            }
        }
        return result;
    }

    /**
     * Type 3 is parsed as a system message and type 21 as a grabbed red packet. Other types are
     * ignored, and JSON errors go to the Bugly log.
     */
    private void handleUserMessage(LvbIM_UserMessage userMessage) {
        try {
            switch (userMessage.Type) {
                case 3://系统通知
                    SystemMessage systemMessage = JsonUtil.fromJson(userMessage.Content, SystemMessage.class);
                    onSystemMessage(systemMessage);
                    break;
                case 21://红包消息
                    RedPacketMessage message = JsonUtil.fromJson(userMessage.Content, RedPacketMessage.class);
                    onRedPacketGrabbed(message);
                    break;
            }
        } catch (Exception e) {
            BuglyLog.i(TAG, e.toString());
        }
    }

    /**
     * A global gag takes precedence and skips the per-channel check, while the level is updated in
     * both cases. A failure such as a null GagChannel list is caught and printed, and then the
     * level update is skipped.
     */
    private void handleUserInfoMessage(LvbIM_UserInfoMessage userInfoMessage) {
        try {
            Logger.debug(TAG, "em_im receive user profile update message");
            if (userInfoMessage.IsGaged) {
                Logger.debug(TAG, "em_im user is gaged global");
                onGagStateChanged(true, -1);
            } else {
                checkGagChannels(userInfoMessage.GagChannel);
            }

            int userLevel = userInfoMessage.Level;
            updateUserLevel(userLevel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only raises the level. From 10 to 12, the overlay shows 12 and the user is saved. A push of
     * 9 changes nothing.
     */
    private void updateUserLevel(int userLevel) {
        int oldLevel = UserManager.getUser().getLevel();
        if (userLevel > oldLevel) {
            upGradeManager.show(userLevel);
            UserManager.getUser().setLevel(userLevel);
            UserManager.saveUser();
        }
    }

    /**
     * The first entry matching ownChannelId reports a channel gag with duration -1 and stops the
     * loop. An empty list or no match calls onUserNotGaged.
     */
    private void checkGagChannels(List<LvbIM_GagChannel> gagChannelList) {
        for (LvbIM_GagChannel gagChannel : gagChannelList) {
            int gagId = gagChannel.ChannelID;
            if (gagId == ownChannelId) {
                Logger.debug(TAG, "em_im user is gaged in channel:" + ownChannelId);
                onGagStateChanged(false, -1);
                return;
            }
        }

        onUserNotGaged();
    }

    @Override
    protected void onChannelNotice(LvbIM_ChannelMessage channelMessage) {
        // ChannelID is unboxed for the comparison. Notices for other channels are logged and
        // dropped.
        if (channelMessage.ChannelID != ownChannelId) {
            Logger.error("em_im ignore other channel message, receive is:" + channelMessage.ChannelID + ", current is:" + ownChannelId);
            return;
        }
        super.onChannelNotice(channelMessage);
    }

    @Override
    protected void onChannelSystemMessage(LvbIM_ChannelMessage channelMessage) {
        if (channelMessage.ChannelID.intValue() != ownChannelId)
            return;
        super.onChannelSystemMessage(channelMessage);
    }

    /**
     * With an account, messages from the user's own uid are dropped, and so are messages with a
     * null sender, because neither branch matches. With no account, every message for this channel
     * is passed on.
     */
    @Override
    protected void onChannelMessage(LvbIM_ChannelMessage channelMessage) {
        if (channelMessage.ChannelID != ownChannelId)
            return;
        LvbIM_UserInfo sender = channelMessage.Sender;
        if (AccountManager.getAccount() != null && sender != null && !sender.IntegratedSysUserID.equals(AccountManager.getAccount().getUid())) {
            super.onChannelMessage(channelMessage);
        } else if (AccountManager.getAccount() == null) {
            super.onChannelMessage(channelMessage);
        }
    }

    /**
     * Besides the inherited logging, the unknown id is sent to channelPresenter.requestRankList as
     * a one-element list.
     */
    @Override
    protected void logUnknownGift(int giftId) {
        super.logUnknownGift(giftId);
        List<Integer> ids = new ArrayList<>(1);
        ids.add(giftId);
        channelPresenter.requestRankList(ids);

    }

    protected final void requestRankList(List<Integer> ids) {
        channelPresenter.requestRankList(ids);
    }

    @Override
    public void onGiftListUpdated(List<GiftItem> gifts) {
        Logger.debug(TAG, "em_gift onGiftDynamicUpdateSucceed");
    }

    @Override
    public void onGiftPanelHidden() {
    }

    /**
     * Same filter as onChannelMessage: it must be this channel, not the user's own send, and a
     * null sender is dropped when an account exists.
     */
    @Override
    protected void onGiftMessage(LvbIM_GiftMessage giftMessage) {
        if (giftMessage.ChannelID != ownChannelId) {
            return;
        }

        LvbIM_UserInfo sender = giftMessage.Sender;
        if (AccountManager.getAccount() != null && sender != null && !sender.IntegratedSysUserID.equals(AccountManager.getAccount().getUid())) {
            super.onGiftMessage(giftMessage);
        } else if (AccountManager.getAccount() == null) {
            super.onGiftMessage(giftMessage);
        }
    }

    /**
     * When logged in, super gifts sent by the current uid are excluded as well. This path reads
     * Sender without a null check.
     */
    @Override
    protected boolean isFromOwnChannel(LvbIM_SuperGiftMessage giftMsg) {
        if (AccountManager.getAccount() != null) {
            return super.isFromOwnChannel(giftMsg) && !giftMsg.Sender.IntegratedSysUserID.equals(AccountManager.getAccount().getUid());
        }
        return super.isFromOwnChannel(giftMsg);
    }

    /**
     * Same channel and sender filter as the other gift messages.
     */
    @Override
    protected void onMoneyGiftMessage(LvbIM_MoneyGiftMessage giftMessage) {
        if (giftMessage.ChannelID != ownChannelId)
            return;
        LvbIM_UserInfo sender = giftMessage.Sender;
        if (AccountManager.getAccount() != null && sender != null && !sender.IntegratedSysUserID.equals(AccountManager.getAccount().getUid())) {
            super.onMoneyGiftMessage(giftMessage);
        } else if (AccountManager.getAccount() == null) {
            super.onMoneyGiftMessage(giftMessage);
        }
    }

    /**
     * Updates both the header count and viewerCount, which the send-red-packet dialog reads.
     */
    private void handleOnlineNumMessage(LvbIM_OnlineNumMessage channelOnlineNumMessage) {
        if (channelOnlineNumMessage.ChannelID != ownChannelId)
            return;
        try {
            int count = channelOnlineNumMessage.Num;
            Logger.debug(TAG, "em_im received channel viewer count changed , current viewer count is:" + count);
            topLayout.setViewerCount(count);
            viewerCount = count;
        } catch (Exception e) {
            BuglyLog.e(TAG, e.toString());
        }
    }

    /**
     * The pushed list replaces the viewer list. When the list holds 50 or more entries, the header
     * shows OnlineNum instead of the list size. For example, 30 entries show 30, while 50 entries
     * with OnlineNum 1200 show 1200. viewerCount takes OnlineNum in both cases.
     */
    private void handleTopUserMessage(LvbIM_TopUserMessage topUserMessage) {
        if (topUserMessage.ChannelID != ownChannelId)
            return;
        try {
            List<LvbIM_UserInfo> users = topUserMessage.List;
            int count = users.size();
            Logger.debug(TAG, "em_im received top 50 viewer changed msg, new list size is:" + count);
            viewerAdapter.setChannelId(ownChannelId);
            if (channel != null && channel.getAnchor() != null && !TextUtils.isEmpty(channel.getAnchor().getId())) {
                viewerAdapter.setAnchorId(channel.getAnchor().getId());
            } else {
                viewerAdapter.setAnchorId("");
            }
            viewerAdapter.setUsers(users);
            viewerAdapter.notifyDataSetChanged();
            if (count >= 50) {
                count = topUserMessage.OnlineNum;
            }
            topLayout.setViewerCount(count);
            viewerCount = topUserMessage.OnlineNum;
        } catch (Exception e) {
            BuglyLog.e(TAG, e.toString());
        }
    }

    /**
     * Same channel and sender filter as the gift handlers.
     */
    @Override
    protected void onLightMessage(LvbIM_LightMessage lightMessage) {
        if (lightMessage.ChannelID != ownChannelId)
            return;
        LvbIM_UserInfo sender = lightMessage.Sender;
        if (AccountManager.getAccount() != null && sender != null && !sender.IntegratedSysUserID.equals(AccountManager.getAccount().getUid())) {
            super.onLightMessage(lightMessage);
        } else if (AccountManager.getAccount() == null) {
            super.onLightMessage(lightMessage);
        }
    }

    /**
     * Hides the ad title or detail when its field is empty and otherwise shows the text. adView is
     * not changed here, and JSON errors are printed.
     */
    @Override
    protected void onAdMessage(String adMessage) {
        super.onAdMessage(adMessage);
        if (TextUtils.isEmpty(adMessage)) {
            Logger.debug(TAG, "adMessage is null");
        } else {
            try {
                final AdMessage message = JsonUtil.fromJson(adMessage, AdMessage.class);

                String opTitle = message.getOpTitle();
                if (TextUtils.isEmpty(opTitle)) {
                    adTitle.setVisibility(View.GONE);
                } else {
                    adTitle.setVisibility(View.VISIBLE);
                    adTitle.setText(opTitle);
                }

                String opDetail = message.getOpDetail();
                if (TextUtils.isEmpty(opDetail)) {
                    adDetail.setVisibility(View.GONE);
                } else {
                    adDetail.setVisibility(View.VISIBLE);
                    adDetail.setText(opDetail);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Invalid JSON is logged and dropped before dispatch, so handleLinkMicAction only receives
     * parseable content.
     */
    private void handleLinkMicMessage(LvbIM_UserMessage message) {
        String content = message.Content;
        Logger.debug(TAG, "em_link_mic onReceiveLinkMicMessage:" + message.Type + "  " + content);
        if (!JsonUtil.isValid(content)) {
            Logger.error("em_link_mic invalid json:" + content);
            return;
        }

        handleLinkMicAction(message.Type, content);
    }

    /**
     * Type 34 is parsed as a disconnect and type 36 as a timeout. Other types are ignored.
     * Subclasses can override this to handle more types.
     */
    protected void handleLinkMicAction(int type, String content) {
        switch (type) {
            case 34://通知观众连麦断开
                LinkMicDisconnect linkMicDisconnect = JsonUtil.fromJson(content, LinkMicDisconnect.class);
                onLinkMicDisconnected(linkMicDisconnect);
                break;
            case 36://连麦超时
                LinkMicDealTimeout linkMicDealTimeout = JsonUtil.fromJson(content, LinkMicDealTimeout.class);
                onLinkMicTimeout(linkMicDealTimeout);
                break;
        }
    }

    protected void onLinkMicDisconnected(LinkMicDisconnect linkMicDisconnect) {
        Logger.debug(TAG, "em_link_mic Disconnect:" + JsonUtil.toJson(linkMicDisconnect));
    }

    protected void onLinkMicTimeout(LinkMicDealTimeout linkMicDealTimeout) {
        Logger.debug(TAG, "em_link_mic Timeout:" + JsonUtil.toJson(linkMicDealTimeout));
    }

    private void initRootView(View view) {
        rootView = view.findViewById(R.id.live_root_view);
        userActionLayout = (LiveTopLayout) rootView.findViewById(R.id.live_user_action);
        // While the keyboard is open, a root click only closes it. Otherwise onRootViewClicked
        // runs when canHandleRootClick returns false, which is always the case in the base class.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputLayerShown) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                } else {
                    if (!canHandleRootClick()) {
                        onRootViewClicked();
                    }
                }
            }
        });
        topLayout.setPublisherClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Analytics.trackEvent("zx.zb.room.pic");
                showPersonSheet();
            }
        });

        // Shows the loading state, then follows or unfollows based on the anchor's current follow
        // flag. The presenter callbacks above update the button afterwards.
        topLayout.setUserFollowButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (channel != null && channel.getAnchor() != null) {
                    topLayout.showFollowLoading();

                    if (channel.getAnchor().isIsFollow()) {
                        channelPresenter.unfollow();
                    } else {
                        channelPresenter.follow(ownChannelId);
                    }

                    onFollowClicked();
                }
            }
        });

        // Created with an empty list. ownChannelId and the anchor id may still be defaults here
        // and are set again when viewer data arrives.
        viewerAdapter = new ViewerAdapter(getContext(), new ArrayList<LvbIM_UserInfo>());
        topLayout.setViewerAdapter(viewerAdapter);
        viewerAdapter.setFragmentManager(getFragmentManager());
        viewerAdapter.setChannelId(ownChannelId);
        if (channel != null && channel.getAnchor() != null && !TextUtils.isEmpty(channel.getAnchor().getId())) {
            viewerAdapter.setAnchorId(channel.getAnchor().getId());
        } else {
            viewerAdapter.setAnchorId("");
        }
        viewerAdapter.setReportUserPresenter(userPresenter);
        viewerAdapter.setOnManagerClickListener(this);
        bottomLine = view.findViewById(R.id.bottom_line);
    }

    /**
     * Needs chatLayout, so it runs after initChatLayout. The manager flag and child fragment
     * manager come from shouldAutoPlay and this fragment, and giftDisplayManager wraps the gift
     * view for the inherited display code.
     */
    private void initGiftView(View view) {
        giftView = (LiveGiftView) view.findViewById(R.id.live_gift_view);
        giftLayout = (RelativeLayout) view.findViewById(R.id.gift_layout);
        giftView.setCommonShowView(giftLayout);
        giftView.setReportUserPresenter(userPresenter);
        giftView.setAtPersonClickListener(chatLayout);
        giftView.setOnManagerClickListener(this);
        giftView.setChannelId(ownChannelId);
        if (channel != null && channel.getAnchor() != null && !TextUtils.isEmpty(channel.getAnchor().getId())) {
            giftView.setAnchorId(channel.getAnchor().getId());
        } else {
            giftView.setAnchorId("");
        }
        giftView.setIsManager(shouldAutoPlay());
        giftView.setFragmentManager(getChildFragmentManager());
        giftDisplayManager = new GiftDisplayManager(giftView);
    }

    private void initUpGradeView(View view) {
        upGradeView = (RelativeLayout) view.findViewById(R.id.up_grade_view);
        upGradeManager = new UpGradeManager(getActivity(), upGradeView);
    }

    private void initAdViews(View view) {
        adContent = view.findViewById(R.id.ad_content);
        adView = (SimpleDraweeView) view.findViewById(R.id.ad_view);
        adTitle = (TextView) view.findViewById(R.id.ad_title);
        adDetail = (TextView) view.findViewById(R.id.ad_detail);
    }

    /**
     * Both branches open the anchor's sheet. When the current user is the anchor, at-person is
     * turned off and no at listener is set. Otherwise chatLayout is set as the at listener. The
     * sheet is shown under a new unique tag.
     */
    private void showPersonSheet() {
        if (anchorId == null) {
            return;
        }
        if (personSheetDialog != null) {
            personSheetDialog.dismiss();
        }
        if (channel.getAnchor().getId().equals(UserManager.getUserId())) {
            personSheetDialog = PersonSheetDialog.newInstance(anchorId, channel.getAnchor().getId(), channel.getAnchor
                    ().getUser(), ownChannelId);
            personSheetDialog.setOnManagerClickListener(this);
            personSheetDialog.isAtPersonForbid(true);
        } else {
            personSheetDialog = PersonSheetDialog.newInstance(anchorId, channel.getAnchor().getId(), channel
                    .getAnchor().getUser(), ownChannelId);
            personSheetDialog.setOnAtPersonClickListener(chatLayout);
            personSheetDialog.setOnManagerClickListener(this);
            personSheetDialog.isAtPersonForbid(false);
        }
        registerBarrage();
        personSheetDialog.setReportUserPresenter(userPresenter);
        if (!personSheetDialog.isAdded()) {
            personSheetDialog.show(getFragmentManager(), String.valueOf(FragmentIds.nextId++));
        }
    }

    /**
     * keyboardHelper needs rootView, so this must run after initRootView.
     */
    private void initChatLayout(View view) {
        keyboardHelper = new KeyboardUtil.SoftKeyboardObserver(rootView,
                new KeyboardUtil.SoftKeyboardListener() {
                    @Override
                    public void onKeyboardShown() {
                        onInputShown();
                    }

                    @Override
                    public void onKeyboardHidden() {
                        onInputHidden();
                    }
                });

        chatLayout = (ChatLayout) view.findViewById(R.id.chat_layout);
        chatLayout.setMsgListener(new ChatLayout.MsgListener() {
            @Override
            public void onClickSwitch() {
                // The tracking event depends on the session's page order, and other pages track
                // nothing.
                if (sessionTracker != null && "page.zbzbj".equals(sessionTracker.getSessionOrder())) {
                    EventTracker.getInstance().track("zbzbj.dm");
                } else if (sessionTracker != null && "page.kzbj".equals(sessionTracker.getSessionOrder())) {
                    EventTracker.getInstance().track("kzbj.dm");
                }
            }

            @Override
            public void onShowTextMsg() {
                textMsgShown = true;
                if (sessionTracker != null && "page.zbzbj".equals(sessionTracker.getSessionOrder())) {
                    EventTracker.getInstance().track("zbzbj.fy");
                }
            }

            // Text is wrapped as a type 0 UserMessage in JSON. The success and failure callbacks
            // check the same type 0 to decide what to echo. When messageManager is null, the raw
            // text is passed to onSendMessageFailed.
            @Override
            public void onSendTextMsg(String message) {
                if (messageManager != null) {
                    UserMessage userMessage = new UserMessage();
                    userMessage.setType(0);
                    userMessage.setContent(message);
                    messageManager.sendMessage(ownChannelId, JsonUtil.toJson(userMessage));
                } else {
                    Logger.verbose("messageManager is null send msg fail");
                    onSendMessageFailed(message);
                }
            }

            // Danmu goes through channelPresenter rather than messageManager and includes
            // ownChannelId.
            @Override
            public void onSendDanmuMsg(String content) {
                channelPresenter.sendDanmu(content, ownChannelId);
            }
        });

        chatLayout.addMoreBtn(getBottomView());

        viewerAdapter.setAtPersonClickListener(chatLayout);
    }

    /**
     * The channel code is the anchor id, or "" before a channel is bound. Red packets are enabled
     * according to shouldAutoPlay, and manager mode is off.
     */
    @Override
    protected ChatMsgAdapter createChatAdapter() {
        ChatMsgAdapter adapter = new ChatMsgAdapter(getActivity(), new ArrayList<ChatMessageItem>());
        adapter.setFragmentManager(getFragmentManager());
        adapter.setChannelId(ownChannelId);
        if (channel != null && channel.getAnchor() != null && !TextUtils.isEmpty(channel.getAnchor().getId())) {
            adapter.setChannelCode(channel.getAnchor().getId());
        } else {
            adapter.setChannelCode("");
        }
        adapter.setPresenter(userPresenter);
        adapter.setRedPacketEnabled(shouldAutoPlay());
        adapter.setRedPacketListener(this);
        adapter.setAtPersonClickListener(chatLayout);
        adapter.setManagerClickListener(this);
        adapter.setManagerMode(false);

        return adapter;
    }

    /**
     * Gives the user-entrance manager the same report presenter, at listener and manager listener
     * as the other user lists, with at-person allowed.
     */
    @Override
    protected void bindUserEnterManager(UserEnterManager manager) {
        manager.setReportUserPresenter(userPresenter);
        manager.setOnAtPersonClickListener(chatLayout);
        manager.setOnManagerClickListener(this);
        manager.isAtPersonForbid(false);
    }

    /**
     * Acts only when the chat layout is not already in input mode. The top bar is hidden only if
     * text input was opened through onShowTextMsg, and that flag is cleared once used.
     */
    protected void onInputShown() {
        inputLayerShown = true;
        if (!chatLayout.isInputLayoutShown()) {
            chatLayout.showInputLayout();
            if (textMsgShown) {
                textMsgShown = false;
                topLayout.animateToHide();
            }
            giftView.translateGiftShowView(true);
            giftView.setImageScaleType(true);
        }
    }

    /**
     * Restores the function bar, top bar and gift layout only if the chat layout is still in input
     * mode.
     */
    protected void onInputHidden() {
        inputLayerShown = false;
        if (chatLayout.isInputLayoutShown()) {
            chatLayout.showFunctionLayout();
            topLayout.animateToShow();
            giftView.translateGiftShowView(false);
            giftView.setImageScaleType(false);
        }
    }

    /**
     * Base answer is false, so every root click outside input mode reaches onRootViewClicked.
     */
    protected boolean canHandleRootClick() {
        return false;
    }

    /**
     * Compares the event position with chatLayout's on-screen rectangle. The inequalities are
     * strict, so a touch exactly on an edge counts as outside. For example, with the layout at
     * (0,1600) and size 1080x200, a touch at y=1700 is inside and gives false.
     */
    protected boolean isTouchOutsideChat(MotionEvent event) {
        int[] location = {0, 0};
        chatLayout.getLocationOnScreen(location);
        int left = location[0], top = location[1], bottom = top + chatLayout.getHeight(), right =
                left + chatLayout.getWidth();
        if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
            //点击位置在输入框里面,不进行处理
            return false;
        } else {
            //点击位置不在输入框里面,隐藏输入框
            return true;
        }
    }

    private void bindPresenter() {
        channelPresenter.bind();

    }

    /**
     * The left and top come from the gift send view, while the width and height come from the
     * whole giftView. Edge points are excluded.
     */
    protected boolean isTouchInGiftArea(MotionEvent event) {
        boolean isGiftSendFocus = false;
        int[] location = {0, 0};
        giftView.getSendViewLocation(location);
        int left = location[0], top = location[1], bottom = top + giftView.getHeight(), right =
                left + giftView.getWidth();
        if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
            //点击位置在礼物里面
            isGiftSendFocus = true;
        }
        Logger.debug(TAG, "giftView isGiftSendFocus:" + isGiftSendFocus);

        return isGiftSendFocus;
    }

    /**
     * Each overlay's X is shifted by the translation relative to its current position, so repeated
     * calls add up. Smooth scrolling of the message list is turned off while the swipe runs.
     */
    @Override
    protected void onSwipeScroll(int translation) {
        topLayout.setTranslation(translation);
        adView.setX(adView.getX() + translation);
        adTitle.setX(adTitle.getX() + translation);
        adDetail.setX(adDetail.getX() + translation);
        danmuLayout.setX(danmuLayout.getX() + translation);
        giftView.setX(giftView.getX() + translation);
        giftLayout.setX(giftLayout.getX() + translation);
        periscopeLayout.setX(periscopeLayout.getX() + translation);
        messageLayout.setX(messageLayout.getX() + translation);
        upGradeView.setX(upGradeView.getX() + translation);
        userEnterLayout.setX(userEnterLayout.getX() + translation);
        systemGiftManager.setTranslate(translation);

        chatLayout.setTranslate(translation);

        ((ScrollSpeedLinearLayoutManger) messageLayout.getRecyclerView().getLayoutManager()).setSmoothScrollEnabled
                (false);
    }

    /**
     * Animates translationX for the same overlays that onSwipeScroll moves. When a new overlay is
     * added, add it to both lists so swipes and slide animations stay aligned.
     */
    @Override
    protected List<Animator> createSlideAnimators(float from, float to) {
        List<Animator> animators = new ArrayList<>();
        animators.addAll(topLayout.getClearAnimators(from, to));
        animators.add(ObjectAnimator.ofFloat(adView, "translationX", from, to));
        animators.add(ObjectAnimator.ofFloat(adTitle, "translationX", from, to));
        animators.add(ObjectAnimator.ofFloat(adDetail, "translationX", from, to));
        animators.add(ObjectAnimator.ofFloat(danmuLayout, "translationX", from, to));
        animators.add(ObjectAnimator.ofFloat(giftView, "translationX", from, to));
        animators.add(ObjectAnimator.ofFloat(giftLayout, "translationX", from, to));
        animators.add(ObjectAnimator.ofFloat(periscopeLayout, "translationX", from, to));
        animators.add(ObjectAnimator.ofFloat(messageLayout, "translationX", from, to));
        animators.add(ObjectAnimator.ofFloat(upGradeView, "translationX", from, to));
        animators.add(ObjectAnimator.ofFloat(userEnterLayout, "translationX", from, to));
        animators.add(systemGiftManager.getClearAnimators(from, to));
        animators.addAll(chatLayout.getClearAnimators(from, to));
        return animators;
    }
}
