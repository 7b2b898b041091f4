package com.elveza.emlive.sdk.im.model;

public class GagOnChannelUsersItem {
    private String integratedSysUserID;
    private String expiration;

    public void setIntegratedSysUserID(String integratedSysUserID) {
        this.integratedSysUserID = integratedSysUserID;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }
}
