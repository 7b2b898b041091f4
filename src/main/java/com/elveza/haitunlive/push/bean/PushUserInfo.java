package com.elveza.haitunlive.push.bean;

public class PushUserInfo {
    private Object cToken;
    private Object uToken;
    private Object uid;
    private boolean login;
    private String deviceToken;

    private int page;
    private int count;

    public void setPage(int page) {
        this.page = page;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCToken(Object cToken) {
        this.cToken = cToken;
    }

    public void setUToken(Object uToken) {
        this.uToken = uToken;
    }

    public void setUid(Object uid) {
        this.uid = uid;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public Object getUid() {
        return uid;
    }

    public boolean isLogin() {
        return login;
    }

    public String getDeviceToken() {
        return deviceToken;
    }
}
