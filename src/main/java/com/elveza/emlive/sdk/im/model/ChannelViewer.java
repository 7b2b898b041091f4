package com.elveza.emlive.sdk.im.model;

/**
 * One viewer in a channel's audience list.
 */
public class ChannelViewer {
    private int authenticated;
    private String integratedSysUserID;
    private int level;
    private String userID;
    private String nickName;
    private int sortNo;

    public int getAuthenticated() {
        return authenticated;
    }

    public String getIntegratedSysUserID() {
        return integratedSysUserID;
    }

    public int getLevel() {
        return level;
    }

    public String getUserID() {
        return userID;
    }

    public String getNickName() {
        return nickName;
    }

    public int getSortNo() {
        return sortNo;
    }
}
