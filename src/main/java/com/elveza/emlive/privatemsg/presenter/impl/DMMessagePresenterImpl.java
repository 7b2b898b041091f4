package com.elveza.emlive.privatemsg.presenter.impl;

import android.text.TextUtils;

import com.elveza.emlive.home.view.VersionCheckView;
import com.elveza.emlive.privatemsg.presenter.DMMessagePresenter;
import com.elveza.emlive.privatemsg.view.DMMessageView;
import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.SdkManager;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.emlive.sdk.directmessage.model.DMUser;
import com.elveza.emlive.sdk.gift.GiftFileCache;
import com.elveza.emlive.sdk.user.model.UserResponse;

import java.util.List;

/**
 * Private messages with one user through the live server; the list hears messages through the
 * DMMessageView, the screen hears the answers of sends, gifts and follows through the other view.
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

    public DMMessagePresenterImpl(DMMessageView messageView, VersionCheckView view) {
        this.messageView = messageView;
        this.view = view;
    }

    @Override
    public void loadMessages(String uid) {
        ApiClient.post("dm/messages", ApiClient.params("touid", uid), MessagesResult.class,
                new ApiClient.ResultCallback<MessagesResult>() {
                    @Override
                    public void onResult(boolean ok, MessagesResult result) {
                        if (messageView != null && ok && result.code == 0 && result.data != null) {
                            messageView.onMessagesLoaded(result.data);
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

    @Override
    public void downloadGifts(List<Integer> giftIds) {
        if (giftIds == null) {
            return;
        }
        for (Integer giftId : giftIds) {
            if (giftId != null) {
                GiftFileCache.downloadGiftResource(giftId);
            }
        }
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
        messageView = null;
        view = null;
    }
}
