package com.elveza.emlive.privatemsg.presenter;

public class MessageManager {

    public void refreshFriendUnread() {
    }

    public void refreshStrangerUnread() {
    }
}
