package com.elveza.emlive.sdk.im.model;

public class ChannelViewer {
    private Object authenticated;
    private Object integratedSysUserID;
    private int level;
    private Object userID;
    private String nickName;
    private Object sortNo;

    public Object getAuthenticated() {
        return authenticated;
    }

    public Object getIntegratedSysUserID() {
        return integratedSysUserID;
    }

    public int getLevel() {
        return level;
    }

    public Object getUserID() {
        return userID;
    }

    public String getNickName() {
        return nickName;
    }

    public Object getSortNo() {
        return sortNo;
    }
}
