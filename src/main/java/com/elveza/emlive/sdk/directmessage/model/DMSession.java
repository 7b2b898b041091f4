/*
 * Pairs the other user of a direct-message conversation with its latest message. It has no table
 * annotation, so it exists only in memory and is not stored.
 */
package com.elveza.emlive.sdk.directmessage.model;

/**
 * 会话
 */
public class DMSession {

    private DMMessage latestMsg;
    private DMUser toUser;

    public DMSession(DMUser toUser, DMMessage latestMsg) {
        this.toUser = toUser;
        this.latestMsg = latestMsg;
    }

    public DMUser getToUser() {
        return toUser;
    }

    public void setToUser(DMUser toUser) {
        this.toUser = toUser;
    }

    public DMMessage getLatestMsg() {
        return latestMsg;
    }

    public void setLatestMsg(DMMessage latestMsg) {
        this.latestMsg = latestMsg;
    }
}
