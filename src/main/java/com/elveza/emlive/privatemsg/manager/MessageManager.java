package com.elveza.emlive.privatemsg.manager;

/**
 * Keeps the message badges of the screens up to date: the home tabs ask whether anything is
 * unread, the message screen how much is unread from friends and from strangers. The answers come
 * back as DirectMessageEvents.
 */
public interface MessageManager {

    /** Asks whether anything is unread; the answer is a DirectMessageEvent of type 6. */
    void queryUnreadState();

    void checkUnreadMessages();

    void refreshUnread();

    /** The friends' unread count, as a DirectMessageEvent of type 4. */
    void refreshFriendUnread();

    /** The strangers' unread count, as a DirectMessageEvent of type 5. */
    void refreshStrangerUnread();
}
