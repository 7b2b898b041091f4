package com.elveza.account.bean;

import java.io.Serializable;

/**
 * 登录页记住的一个最近登录的账号: 用户 id、登录名和手机号的国际区号
 */
public class CacheLastUser implements Serializable {

    private String uid;
    private String userName;
    private String locationNo;

    public CacheLastUser() {
    }

    public CacheLastUser(String uid, String userName, String locationNo) {
        this.uid = uid;
        this.userName = userName;
        this.locationNo = locationNo;
    }

    public String getUid() {
        return uid;
    }

    /**
     * The login name as cached; this build holds no cipher for it, so it is kept and returned as
     * given.
     */
    public String getDecryptUserName() {
        return userName;
    }

    public String getLocationNo() {
        return locationNo;
    }
}
