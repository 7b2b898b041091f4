/*
 * Holds one message-center category as parsed from the list response: type, title, time, last
 * content, badge and a do-not-disturb flag. The flag is kept as text, and setDnd writes "true" or
 * "false" so that isDnd reads it back.
 */
package com.elveza.android.msg.sdk.bean;

import android.text.TextUtils;

public class MsgCenterBean {
    private String msgtype;
    private String title;
    private String time;
    private String lastcontent;
    private String badge;
    private String dnd;

    public String getMsgType() {
        return msgtype;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getLastContent() {
        return lastcontent;
    }

    public String getBadge() {
        return badge;
    }

    /**
     * True only for exactly "true"; null, empty, "1" or any other text gives false.
     */
    public boolean isDnd() {
        return !TextUtils.isEmpty(dnd) && dnd.equals("true");
    }

    public void setDnd(boolean dnd) {
        this.dnd = dnd ? "true" : "false";
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public void setLastContent(String lastcontent) {
        this.lastcontent = lastcontent;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setMsgType(String msgtype) {
        this.msgtype = msgtype;
    }
}
