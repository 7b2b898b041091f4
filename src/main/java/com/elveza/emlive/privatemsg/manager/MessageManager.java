package com.elveza.emlive.privatemsg.manager;

public class MessageManager {

    public void queryUnreadState() {
    }

    public void checkUnreadMessages() {
    }

    public void refreshUnread() {
    }
}
