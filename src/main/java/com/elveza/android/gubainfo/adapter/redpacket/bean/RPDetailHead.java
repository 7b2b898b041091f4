package com.elveza.android.gubainfo.adapter.redpacket.bean;

/**
 * 红包详情头部：发红包的用户
 */
public class RPDetailHead {
    private String userId;
    private String userName;

    public RPDetailHead(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
