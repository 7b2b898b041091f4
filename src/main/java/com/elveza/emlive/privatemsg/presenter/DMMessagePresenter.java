package com.elveza.emlive.privatemsg.presenter;

import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.emlive.sdk.directmessage.model.DMUser;

import java.util.List;

/**
 * The talk with one user in private messages: messages, gifts, the user's profile and following.
 */
public interface DMMessagePresenter {

    void loadMessages(String uid);

    boolean isChatAllowed(String uid);

    void requestUserInfo(String uid);

    DMUser findUser(String uid);

    /** Sends the text; the message comes back at once in its sending state. */
    DMMessage sendMessage(String uid, String content);

    void updateConversation(DMUser user);

    void clearUnread(DMUser sender);

    void sendGift(String uid, String giftNo, int count);

    void downloadGifts(List<Integer> giftIds);

    void follow(String uid, int channelId);

    void destroy();
}
