/*
 * Holds one entry of a red packet's grab list, which GrabDetailData keeps in its detail list. Gson
 * fills the string fields, and the class has plain accessors and no logic.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 红包详情抢红包详情
 */

public class GrabDetail implements Serializable  {
    /**
     * Bound to the key toUID, so the payload name differs from the field uId and its accessors
     * getuId and setuId.
     */
    @SerializedName("toUID")
    private String uId;

    @SerializedName("nickName")
    private String nickName;

    @SerializedName("grabTime")
    private String grabTime;

    /**
     * Amount and time are kept as the payload's text, with no parsing here.
     */
    @SerializedName("grabAmount")
    private String grabAmount;

    /**
     * The max flag arrives as a string, not a boolean, so callers compare its text.
     */
    @SerializedName("max")
    private String isMax; //是否为最大的一个金额

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getuId() {
        return uId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public String getGrabTime() {
        return grabTime;
    }

    public void setGrabTime(String grabTime) {
        this.grabTime = grabTime;
    }

    public String getGrabAmount() {
        return grabAmount;
    }

    public void setGrabAmount(String grabAmount) {
        this.grabAmount = grabAmount;
    }

    public String getIsMax() {
        return isMax;
    }

    public void setIsMax(String isMax) {
        this.isMax = isMax;
    }
}
