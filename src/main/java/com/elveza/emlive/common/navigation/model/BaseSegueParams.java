/*
 * Serializable bean of navigation parameters (user, channel, live type, location and diamond
 * count) with plain getters and setters plus one helper that parses the live type.
 */
package com.elveza.emlive.common.navigation.model;

import java.io.Serializable;

/**
 * 跳转参数基类
 * 此类型已废弃，不再使用
 */
@Deprecated
public class BaseSegueParams implements Serializable {
    private String userId;
    private int channelId;
    private String extraLiveType;
    private String channelLocation;

    private long diamond;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getExtraLiveType() {
        return extraLiveType;
    }

    public void setExtraLiveType(String extraLiveType) {
        this.extraLiveType = extraLiveType;
    }

    public String getChannelLocation() {
        return channelLocation;
    }

    public void setChannelLocation(String channelLocation) {
        this.channelLocation = channelLocation;
    }

    public long getDiamond() {
        return diamond;
    }

    public void setDiamond(long diamond) {
        this.diamond = diamond;
    }

    /**
     * Parses the string live type as a decimal int. A null, empty or non-numeric value such as
     * "abc" prints the stack trace and yields -1, so -1 means unparseable.
     */
    public int getIntExtraLiveType() {
        int iExtraLiveType = -1;
        try {
            iExtraLiveType = Integer.parseInt(extraLiveType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iExtraLiveType;
    }
}
