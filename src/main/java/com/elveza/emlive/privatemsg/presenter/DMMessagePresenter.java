package com.elveza.emlive.privatemsg.presenter;

import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.emlive.sdk.directmessage.model.DMUser;
import java.util.List;

public class DMMessagePresenter {

    public void destroy() {
    }

    public void loadMessages(String arg0) {
    }

    public boolean isChatAllowed(String arg0) {
        return false;
    }

    public void requestUserInfo(String arg0) {
    }

    public DMUser findUser(String arg0) {
        return null;
    }

    public DMMessage sendMessage(String arg0, String arg1) {
        return null;
    }

    public void updateConversation(DMUser arg0) {
    }

    public void clearUnread(DMUser arg0) {
    }

    public void sendGift(String arg0, String arg1, int arg2) {
    }

    public void downloadGifts(List arg0) {
    }

    public void follow(String arg0, int arg1) {
    }
}
