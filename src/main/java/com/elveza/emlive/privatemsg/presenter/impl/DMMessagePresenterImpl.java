package com.elveza.emlive.privatemsg.presenter.impl;

import android.text.TextUtils;

import com.elveza.emlive.home.view.VersionCheckView;
import com.elveza.emlive.privatemsg.presenter.DMMessagePresenter;
import com.elveza.emlive.privatemsg.view.DMMessageView;
import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.SdkManager;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.directmessage.DirectMessageEvent;
import com.elveza.emlive.sdk.directmessage.MessageService;
import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.emlive.sdk.directmessage.model.DMUser;
import com.elveza.emlive.sdk.gift.GiftFileCache;
import com.elveza.emlive.sdk.gift.GiftItemFinder;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.user.model.UserResponse;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Private messages with one user through the live server; the list hears messages through the
 * DMMessageView (the whole talk, newest first, and the messages a sync brings in while it is open),
 * the screen hears the answers of sends, gifts and follows through the other view.
 */
public class DMMessagePresenterImpl implements DMMessagePresenter {

    private DMMessageView messageView;
    private VersionCheckView view;

    static class MessagesResult {
        int code;
        List<DMMessage> data;
    }

    static class SendResult {
        int code;
        String msg;
    }

    static class GiftResult {
        int code;
        String msg;
        long coin;
    }

    static class GiftsResult {
        int code;
        List<GiftItem> data;
    }

    public DMMessagePresenterImpl(DMMessageView messageView, VersionCheckView view) {
        this.messageView = messageView;
        this.view = view;
        EventBus.getDefault().register(this);
    }

    /** The messages that a sync brought in; the talk keeps those of its user. */
    public void onEventMainThread(DirectMessageEvent event) {
        if (event.type == MessageService.EVENT_NEW_MESSAGES && messageView != null) {
            @SuppressWarnings("unchecked")
            List<DMMessage> messages = (List<DMMessage>) event.data;
            messageView.onMessagesLoaded(markSent(messages));
        }
    }

    /** Messages that come from the server have been sent. */
    private static List<DMMessage> markSent(List<DMMessage> messages) {
        for (DMMessage message : messages) {
            message.setSendState(DMMessage.SEND_STATE_SUCCESS);
        }
        return messages;
    }

    @Override
    public void loadMessages(String uid) {
        ApiClient.post("dm/messages", ApiClient.params("touid", uid), MessagesResult.class,
                new ApiClient.ResultCallback<MessagesResult>() {
                    @Override
                    public void onResult(boolean ok, MessagesResult result) {
                        if (messageView != null && ok && result.code == 0 && result.data != null) {
                            messageView.onNewMessages(markSent(result.data));
                        }
                        if (view != null) {
                            view.onLoadComplete();
                        }
                    }
                });
    }

    /** Anyone but oneself can be written to. */
    @Override
    public boolean isChatAllowed(String uid) {
        return !TextUtils.isEmpty(uid) && !uid.equals(AccountManager.getAccount().getUid());
    }

    @Override
    public void requestUserInfo(String uid) {
        ApiClient.post("user/info", ApiClient.params("uid", uid), UserResponse.class,
                new ApiClient.ResultCallback<UserResponse>() {
                    @Override
                    public void onResult(boolean ok, UserResponse response) {
                        if (view == null) {
                            return;
                        }
                        if (ok && response.getData() != null) {
                            view.onUserInfoLoaded(response);
                        } else {
                            view.onUserInfoFailed();
                        }
                    }
                });
    }

    @Override
    public DMUser findUser(String uid) {
        return SdkManager.getMessageService().getUser(uid);
    }

    @Override
    public DMMessage sendMessage(String uid, String content) {
        final long localSendTime = System.currentTimeMillis();
        DMMessage message = new DMMessage();
        message.setContent(content);
        message.setContentType(DMMessage.MSG_TYPE_USER);
        message.setSenderId(AccountManager.getAccount().getUid());
        message.setReceiverId(uid);
        message.setSendDateTime((int) (localSendTime / 1000));
        message.setLocalSendTime(localSendTime);
        message.setSendState(DMMessage.SEND_STATE_SENDING);
        ApiClient.post("dm/send", ApiClient.params("touid", uid, "content", content), SendResult.class,
                new ApiClient.ResultCallback<SendResult>() {
                    @Override
                    public void onResult(boolean ok, SendResult result) {
                        if (view == null) {
                            return;
                        }
                        if (!ok) {
                            view.onSendNetworkError(localSendTime);
                        } else if (result.code == 0) {
                            view.onSendSuccess(localSendTime, result.msg);
                        } else {
                            view.onSendFailed(localSendTime, result.code, result.msg);
                        }
                    }
                });
        return message;
    }

    /** Keeps the user as the other side of a talk, so the talk can be found from its uid. */
    @Override
    public void updateConversation(DMUser user) {
        SdkManager.getMessageService().putUser(user);
    }

    @Override
    public void clearUnread(DMUser sender) {
        if (sender != null) {
            SdkManager.getMessageService().markRead(sender.getUid());
            ApiClient.post("dm/read", ApiClient.params("touid", sender.getUid()), SendResult.class, null);
        }
    }

    @Override
    public void sendGift(String uid, String giftNo, int count) {
        final long sendTime = System.currentTimeMillis();
        ApiClient.post("dm/sendgift", ApiClient.params("touid", uid, "giftno", giftNo, "count", count), GiftResult.class,
                new ApiClient.ResultCallback<GiftResult>() {
                    @Override
                    public void onResult(boolean ok, GiftResult result) {
                        if (view == null) {
                            return;
                        }
                        if (ok && result.code == 0) {
                            view.onGiftSent(sendTime, result.coin);
                        } else {
                            view.onGiftFailed(ok ? result.code : -1, ok ? result.msg : null, sendTime);
                        }
                    }
                });
    }

    /** Fetches the gifts not known here: the panel gets them, their files are downloaded. */
    @Override
    public void downloadGifts(List<Integer> giftIds) {
        if (giftIds == null || giftIds.isEmpty()) {
            return;
        }
        ApiClient.post("gift/items", ApiClient.params("giftids", TextUtils.join(",", giftIds)), GiftsResult.class,
                new ApiClient.ResultCallback<GiftsResult>() {
                    @Override
                    public void onResult(boolean ok, GiftsResult result) {
                        if (!ok || result.code != 0 || result.data == null) {
                            return;
                        }
                        GiftItemFinder.prepareGiftItems(result.data);
                        for (GiftItem gift : result.data) {
                            GiftFileCache.downloadGiftResource(gift.getGiftNo());
                        }
                        if (view != null) {
                            view.onGiftsLoaded(result.data);
                        }
                    }
                });
    }

    @Override
    public void follow(String uid, int channelId) {
        ApiClient.post("user/follow", ApiClient.params("touid", uid, "channelid", channelId), SendResult.class,
                new ApiClient.ResultCallback<SendResult>() {
                    @Override
                    public void onResult(boolean ok, SendResult result) {
                        if (view == null) {
                            return;
                        }
                        if (ok && result.code == 0) {
                            view.onFollowSuccess();
                        } else {
                            view.onFollowFailed(ok ? result.msg : null);
                        }
                    }
                });
    }

    @Override
    public void destroy() {
        EventBus.getDefault().unregister(this);
        messageView = null;
        view = null;
    }
}
