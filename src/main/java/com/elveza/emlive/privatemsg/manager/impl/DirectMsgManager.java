package com.elveza.emlive.privatemsg.manager.impl;

import com.elveza.android.util.PrefUtil;
import com.elveza.emlive.privatemsg.manager.MessageManager;
import com.elveza.emlive.sdk.SdkManager;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.directmessage.MessageService;
import com.elveza.emlive.sdk.directmessage.prefs.DmPrefKeys;

/**
 * The direct messages' badges: tells the current unread state at once and syncs the messages that
 * came in since the newest one known, which tells it again when any are new.
 */
public class DirectMsgManager implements MessageManager {

    private final MessageService service = SdkManager.getMessageService();

    @Override
    public void queryUnreadState() {
        service.postUnreadState();
        Account account = AccountManager.getAccount();
        if (account != null && account.getUid() != null) {
            service.syncMessages(account.getUid(), PrefUtil.getLong(DmPrefKeys.latestMessageIdKey(), -1L));
        }
    }

    @Override
    public void checkUnreadMessages() {
        queryUnreadState();
    }

    @Override
    public void refreshUnread() {
        queryUnreadState();
    }

    @Override
    public void refreshFriendUnread() {
        service.postUnreadCount(true);
    }

    @Override
    public void refreshStrangerUnread() {
        service.postUnreadCount(false);
    }
}
