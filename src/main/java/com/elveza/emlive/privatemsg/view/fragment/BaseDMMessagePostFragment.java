/*
 * Drives a one-to-one direct-message chat screen: subclasses supply the layout, the peer identity
 * and the gift-panel wiring, while this base binds the shared views and handles the presenter
 * callbacks. The lifecycle order matters: onCreate builds the two presenters, onCreateView binds
 * every view and gives the user-info presenter to the adapter, and onActivityCreated resolves the
 * peer, sets up the views and asks for stored messages. Messages, send results, follow results,
 * user info and gift data come back through the view and gift callbacks, which update the adapter,
 * the follow bar and the gift panel. Subclasses fill the shared uid, followed and channelId fields
 * in readArguments.
 */
package com.elveza.emlive.privatemsg.view.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.widget.LoadingButton;
import com.elveza.emlive.common.widget.MsgView;
import com.elveza.emlive.home.presenter.AboutUsContract;
import com.elveza.emlive.home.presenter.impl.AboutUsPresenter;
import com.elveza.emlive.home.view.VersionCheckView;
import com.elveza.emlive.live.widget.gift.GiftSendView;
import com.elveza.emlive.privatemsg.presenter.DMMessagePresenter;
import com.elveza.emlive.privatemsg.presenter.impl.DMMessagePresenterImpl;
import com.elveza.emlive.privatemsg.view.DMMessageView;
import com.elveza.emlive.privatemsg.view.adapter.MessageAdapter;
import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.emlive.sdk.directmessage.model.DMUser;
import com.elveza.emlive.sdk.gift.GiftView;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserResponse;
import com.elveza.emlive.sdk.version.model.VersionCheck;
import com.elveza.live.ui.SimpleTextWatcher;
import com.elveza.live.ui.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class BaseDMMessagePostFragment extends BaseFragment implements View.OnClickListener, VersionCheckView, GiftSendView.SendGiftListener, MessageAdapter.MessageAdapterListener, DMMessageView, GiftView.GiftSendCallback {
    private static final String logTag = DMMessagePostFragment.class.getSimpleName();

    private RelativeLayout followLayout;
    private LoadingButton followButton;
    private View chatLayout;
    private MsgView sendButton;

    protected EditText messageInput;
    protected ImageButton giftButton;
    protected RecyclerView messageList;
    protected GiftSendView giftSendView;

    /**
     * -1 means no channel; it is passed as-is to presenter.follow when the follow button is
     * tapped.
     */
    protected int channelId = -1;
    /**
     * Set from the subclass arguments, then overwritten by onUserInfoLoaded when the loaded user
     * matches uid; a false value makes the follow bar visible.
     */
    protected boolean followed;
    protected DMUser user;
    protected String uid;
    protected DMMessagePresenter presenter;

    private AboutUsContract userInfoPresenter;

    private MessageAdapter messageAdapter;

    /**
     * Guards against stacking several insufficient-balance dialogs when gift failures arrive in a
     * row; every way the dialog closes clears it.
     */
    private boolean insufficientDialogShowing = false;

    /**
     * The presenters are created here, before onCreateView, because setupMessageList hands
     * userInfoPresenter to the adapter while the views are being bound.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new DMMessagePresenterImpl(this, this);
        userInfoPresenter = new AboutUsPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout comes from the subclass, so every view id looked up below must exist in each
        // subclass layout.
        View view = inflater.inflate(getLayoutId(), container, false);
        // Binds the follow bar, the message list, the input row and the gift views;
        // setupInputTouch runs after it so that subclasses can use messageInput there.
        bindFollowViews(view);
        setupInputTouch(view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // loadData needs the host activity, which subclasses read for intent extras, so it runs
        // here and not in onCreateView.
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the shown balance each time the screen returns, for example after the recharge
        // screen opened from the insufficient-balance dialog.
        if (UserManager.getUser() != null) {
            giftSendView.setDiamond(UserManager.getUser().getCoin());
        }
        checkPendingState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
        userInfoPresenter.destroy();
    }

    /**
     * The order is required: resolveUser sets uid, followed and channelId, initViews reads
     * followed and uid, and loadMessages needs uid.
     */
    public void loadData() {
        resolveUser();
        initViews();
        presenter.loadMessages(uid);
    }

    /**
     * Repeats the user-info request on every resume; on the first resume it duplicates the request
     * already made in resolveUser.
     */
    private void checkPendingState() {
        if (uid != null && presenter.isChatAllowed(uid)) {
            presenter.requestUserInfo(uid);
        }
    }

    /**
     * Prefers a full DMUser from the subclass; failing that it looks the user up by a bare uid
     * through the presenter, and with neither it closes the host activity.
     */
    private void resolveUser() {
        user = getCurrentUser();
        if (user != null) {
            uid = user.getUid();
        } else {
            uid = getUid();
            if (!TextUtils.isEmpty(uid)) {
                user = presenter.findUser(uid);
                // Only this branch updates the title, because here the user object came from the
                // presenter lookup, not from the caller.
                updateTitle();
            } else {
                // An empty or null uid leaves uid unset; later steps still run, but the presenter
                // calls and the user-info request are skipped or get null.
                getActivity().finish();
            }
        }
        // User info, and with it the follow state and the gift list, is requested only when the
        // presenter allows chatting with this uid.
        if (uid != null && presenter.isChatAllowed(uid)) {
            presenter.requestUserInfo(uid);
        }
        // Runs after the user is resolved, so the subclass values for channelId and followed
        // override the field defaults before initViews reads them.
        readArguments();
    }

    protected abstract DMUser getCurrentUser();

    protected abstract String getUid();

    protected abstract void readArguments();

    protected abstract int getLayoutId();

    protected void updateTitle() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.direct_msg_send_btn) {
            sendMessage();
        }
    }

    /**
     * Text made only of whitespace, such as "   ", trims to length 0 and shows a toast instead of
     * sending; any other text is added to the list at once and its delivery state is set later by
     * updateSendState.
     */
    private void sendMessage() {
        String message = messageInput.getText().toString();
        if (message.trim().length() > 0) {
            DMMessage directMessage = presenter.sendMessage(uid, message);
            messageAdapter.addMessage(directMessage);
            presenter.updateConversation(user);
        } else {
            ToastUtil.show(R.string.can_not_send_empty_message);
        }
        // The input is cleared in both branches, which also resets the send and gift buttons
        // through the text watcher.
        messageInput.setText("");
    }

    @Override
    public void onVersionChecked(VersionCheck versionCheck) {
        if (versionCheck.isNew()) {
            if (getActivity() != null && getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).showUpdateDialog(versionCheck, false);
            }
        } else {
            ToastUtil.show(R.string.update_already);
        }
    }

    @Override
    public void onSendSuccess(long localSendTime, String message) {
        LogUtil.i(logTag, "DirectMsgPostFragment sendSuccess");
        updateSendState(localSendTime, 1);
    }

    /**
     * The three special codes each save the server message under their own preference key and map
     * to states -2, -3 and -4; any other code becomes state -1 and shows the message as a toast.
     */
    @Override
    public void onSendFailed(long localSendTime, int error_code, String error_message) {
        LogUtil.e(logTag, "send dm message err");
        int state = -1;
        switch (error_code) {
            case 3007:
                PrefUtil.putString("DM_SEND_STATE_FAIL_TIP_UPDATE", error_message);
                state = -2;
                break;
            case 3006:
                PrefUtil.putString("DM_SEND_STATE_FAIL_IS_THIRE_BLACK", error_message);
                state = -3;
                break;
            case 3008:
                PrefUtil.putString("DM_SEND_STATE_FAIL_IS_YOUR_BLACK", error_message);
                state = -4;
                break;
        }
        updateSendState(localSendTime, state);
        // The toast is skipped for the three special codes because their text was saved for the
        // message row instead.
        if (error_code != 3007 && error_code != 3006 && error_code != 3008) {
            ToastUtil.show(error_message);
        }
    }

    @Override
    public void onSendNetworkError(long localSendTime) {
        LogUtil.e(logTag, "send dm message err , network err");
        updateSendState(localSendTime, -1);
    }

    @Override
    public void onReportSuccess() {
        ToastUtil.show(R.string.report_ad_msg_success);
    }

    @Override
    public void onReportError() {
        ToastUtil.show(R.string.report_ad_msg_err);
    }

    @Override
    public void onFollowSuccess() {
        if (followLayout.getVisibility() == View.VISIBLE) {
            followLayout.setVisibility(View.GONE);
        }
        followed = true;
        ToastUtil.cancel();
    }

    @Override
    public void addMessage(DMMessage msg) {
        messageAdapter.addMessage(msg);
    }

    /**
     * sendTime matches the localSendTime of the row added for the gift, so that row is marked as
     * sent (state 1).
     */
    @Override
    public void onGiftSent(long sendTime, long coin) {
        updateSendState(sendTime, 1);
        messageList.scrollToPosition(0);
        // The remaining coin count is cast to int for the balance widget.
        giftSendView.setDiamond((int) coin);
    }

    /**
     * Error code 2 opens the insufficient-balance dialog, 21 shows the gift-not-exist toast, and
     * any other code shows a generic failure toast; the row is marked -1 in every case.
     */
    @Override
    public void onGiftFailed(int errorCode, String errorMsg, long sendTime) {
        updateSendState(sendTime, -1);
        messageList.scrollToPosition(0);
        if (errorCode == 2) {
            showInsufficientBalanceDialog();
        } else if (errorCode == 21) {
            ToastUtil.show(R.string.gift_not_exist);
        } else {
            ToastUtil.show(R.string.send_gift_failed);
        }
    }

    @Override
    public void onLoadComplete() {
    }

    /**
     * Keeps only messages whose sender id equals the peer uid (ignoring case), sorts them newest
     * first, clears the peer's unread count and appends them on the UI thread; an empty result
     * changes nothing.
     */
    @Override
    public void onMessagesLoaded(List<DMMessage> messages) {
        if (messages == null || messages.size() == 0) {
            return;
        }

        Activity activity = getActivity();
        if (activity != null) {

            // A final copy is needed because the comparator and the Runnable are anonymous
            // classes.
            final String uid = this.uid;
            final List<DMMessage> filterMessages = new ArrayList<>();
            for (DMMessage msg : messages) {
                if (msg.getSenderId().equalsIgnoreCase(uid)) {
                    filterMessages.add(msg);
                }
            }

            if (filterMessages.size() > 0) {
                Collections.sort(filterMessages, new Comparator<DMMessage>() {
                    // 按发送时间倒序排列
                    @Override
                    public int compare(DMMessage d1, DMMessage d2) {
                        // A negative result when d2 is older puts d1 first, so index 0 holds the
                        // newest message, which the reversed layout draws at the bottom.
                        return d2.getSendDateTime() - d1.getSendDateTime();
                    }
                });

                // clearUnread gets a DMUser carrying only the uid, not the resolved user object.
                DMUser sender = new DMUser();
                sender.setUid(uid);
                presenter.clearUnread(sender);

                // The adapter is changed on the UI thread because this callback may arrive on
                // another thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        messageAdapter.addMessages(filterMessages);
                        messageList.smoothScrollToPosition(0);
                    }
                });
            }
        }
    }

    @Override
    public void onUserBlocked(String errorMsg) {
        ToastUtil.show(errorMsg);
        followLayout.setVisibility(View.GONE);
        followed = true;
    }

    @Override
    public void onFollowFailed(String errorMsg) {
        followButton.setButtonText(R.string.follow);
        ToastUtil.show(errorMsg);
    }

    @Override
    public void onSendGift(GiftItem choiceGift) {
        presenter.sendGift(uid, String.valueOf(choiceGift.getGiftNo()), 1);
        presenter.updateConversation(user);
    }

    /**
     * Any successful response rebuilds the gift panel, excluding gift id "1003", shows the chat
     * row and downloads the gifts the filter marks as missing; only a response for the current
     * peer changes followed.
     */
    @Override
    public void onUserInfoLoaded(UserResponse userResponse) {
        User u = userResponse.getData();
        if (u.getId().equals(uid)) {
            followed = u.isFollow();
            if (!followed) {
                showFollowButton();
                // Keeps the newest message in view after the follow bar appears above the list.
                messageList.scrollToPosition(0);
            }
        }
        GiftItem.GiftFilterResult result = GiftItem.filterGiftsExclude(u.getGiftIdList(), "1003");
        List<GiftItem> gifts = result.getGifts();
        setupGiftPanel(gifts);
        chatLayout.setVisibility(View.VISIBLE);
        presenter.downloadGifts(result.getNeedDownloadIds());
    }

    /**
     * On failure the gift panel is built empty, so chatting still works without gifts.
     */
    @Override
    public void onUserInfoFailed() {
        LogUtil.d(logTag, "em_gift get user info failed");
        List<GiftItem> gifts = new ArrayList<>();
        setupGiftPanel(gifts);
        chatLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the whole adapter list rather than appending; isAdded avoids touching views of a
     * fragment that has left its activity.
     */
    @Override
    public void onNewMessages(final List<DMMessage> messages) {
        Activity activity = getActivity();
        if (activity != null && isAdded()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    messageAdapter.setMessages(messages);
                    messageAdapter.notifyDataSetChanged();
                    messageList.scrollToPosition(0);
                }
            });
        }
    }

    /**
     * Wraps a single id in a list to reuse the batch download call.
     */
    @Override
    public void requestGiftDownload(int giftId) {
        List<Integer> ids = new ArrayList<>(1);
        ids.add(giftId);
        presenter.downloadGifts(ids);
    }

    @Override
    public void onGiftsLoaded(final List<GiftItem> gifts) {
        Activity activity = getActivity();
        if (activity != null && isAdded()) {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    giftSendView.updateData(gifts);
                }
            });
        }
    }

    /**
     * Hook for subclasses; it runs inside initViews, after the message list exists.
     */
    protected void setupMessageListTouch() {

    }

    /**
     * Hook for subclasses; it runs in onCreateView after all views are bound, so messageInput is
     * already set.
     */
    protected void setupInputTouch(View view) {

    }

    /**
     * 更新消息发送状态
     *
     * @param localSendTime 本地发送时间
     * @param state         发送状态 1：发送成功 负数：发送失败
     */
    private void updateSendState(long localSendTime, int state) {
        // Marks only the first row whose local send time matches and stops; when no row matches
        // nothing changes, but a non-empty list still scrolls to the newest message.
        List<DMMessage> msgList = messageAdapter.getMessages();
        if (msgList != null && msgList.size() > 0) {
            for (DMMessage msg : msgList) {
                if (msg.getLocalSendTime() == localSendTime) {
                    msg.setSendState(state);
                    messageAdapter.notifyDataSetChanged();
                    break;
                }
            }
            messageList.smoothScrollToPosition(0);
        }
    }

    private void showInsufficientBalanceDialog() {
        // isAdded keeps a dialog from being built once the fragment has left its activity.
        if (isAdded() && !insufficientDialogShowing) {
            insufficientDialogShowing = true;
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
            builder.title(R.string.insufficient_balance)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            insufficientDialogShowing = false;
                            dialog.dismiss();
                            // Opens the recharge screen; onResume refreshes the balance when the
                            // user comes back.
                            Navigator.openRecharge(getContext());
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            insufficientDialogShowing = false;
                            dialog.dismiss();
                        }
                    })
                    .positiveText(R.string.dialog_choice_yes)
                    .negativeText(R.string.dialog_choice_no);
            MaterialDialog dialog = builder.build();
            // Also clears the flag when the dialog is closed without a button, such as by the back
            // key or a tap outside.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    insufficientDialogShowing = false;
                }
            });
            dialog.show();
        }
    }

    /**
     * Subclasses that override this must call super, since the list, input and gift views are all
     * bound from here.
     */
    protected void bindFollowViews(View view) {
        followLayout = (RelativeLayout) view.findViewById(R.id.rl_follow);
        followButton = (LoadingButton) view.findViewById(R.id.user_add_follow_btn);
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followButton.showLoading();
                presenter.follow(uid, channelId);
            }
        });

        setupMessageList(view);

        bindInputViews(view);

        bindGiftViews(view);
    }

    private void bindInputViews(View view) {
        chatLayout = view.findViewById(R.id.chat_layout);
        messageInput = (EditText) view.findViewById(R.id.edit_content);
        giftButton = (ImageButton) view.findViewById(R.id.direct_msg_gift_btn);
        sendButton = (MsgView) view.findViewById(R.id.direct_msg_send_btn);
    }

    private void setupMessageList(View view) {
        messageList = (RecyclerView) view.findViewById(R.id.message_list_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // With a reversed layout, adapter position 0 is drawn at the bottom, which is why every
        // scroll call in this class targets position 0.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        messageList.setLayoutManager(linearLayoutManager);

        messageList.setHasFixedSize(true);
        // The adapter calls back into this fragment and also uses the user-info presenter, which
        // is why onCreate must have run first.
        messageAdapter = new MessageAdapter(getActivity(), this);
        messageAdapter.setAboutUsPresenter(userInfoPresenter);
        messageList.setAdapter(messageAdapter);
    }

    /**
     * Runs after resolveUser, because the follow bar depends on followed and setupInput depends on
     * uid.
     */
    protected void initViews() {
        updateFollowVisibility();
        setupMessageListTouch();
        setupInput();
    }

    private void setupGiftPanel(List<GiftItem> giftItems) {
        giftSendView.setPrivateMessageData(giftItems, getFragmentManager());
        giftSendView.setSendGiftListener(this);
        setupGiftSendPanel();
    }

    protected abstract void setupGiftSendPanel();

    private void setupInput() {
        // The chat row is hidden when chatting is not allowed; only the user-info callbacks show
        // it again, and that info is requested only when chatting is allowed.
        if (uid != null && !presenter.isChatAllowed(uid)) {
            chatLayout.setVisibility(View.GONE);
        }
        messageInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A non-empty field swaps the gift button for an enabled, blue send button; an
                // empty field swaps back and disables sending.
                if (s.length() > 0) {
                    giftButton.setVisibility(View.INVISIBLE);
                    sendButton.setVisibility(View.VISIBLE);

                    sendButton.setEnabled(true);
                    sendButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.haitun_blue));
                    sendButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                } else {
                    giftButton.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.INVISIBLE);

                    sendButton.setEnabled(false);
                    sendButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.home_gray_8));
                    sendButton.setTextColor(ContextCompat.getColor(getContext(), R.color.home_gray));
                }
            }
        });

        // The watcher fires only on changes, so the starting disabled look for empty input is set
        // here directly.
        sendButton.setEnabled(false);
        sendButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.home_gray_8));
        sendButton.setTextColor(ContextCompat.getColor(getContext(), R.color.home_gray));
        sendButton.setOnClickListener(this);
    }

    private void showFollowButton() {
        followLayout.setVisibility(View.VISIBLE);
        followButton.setButtonText(R.string.follow);
    }

    private void updateFollowVisibility() {
        if (followed) {
            followLayout.setVisibility(View.GONE);
        } else {
            showFollowButton();
        }
    }

    private void bindGiftViews(View view) {
        bindPanelViews(view);
        giftSendView = (GiftSendView) view.findViewById(R.id.gift_send_view);
    }

    protected void bindPanelViews(View v) {

    }
}
