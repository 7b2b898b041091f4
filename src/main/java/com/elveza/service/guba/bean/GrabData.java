/*
 * Holds the basic data of a grabbed red packet as four string fields that Gson fills from matching
 * keys. It has plain accessors and no logic.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 红包的基本信息
 */

public class GrabData implements Serializable {
    @SerializedName("gubaCode")
    private String gubaCode;            //股吧码

    /**
     * Kept as a string, unlike the int packetType in GrabStatus.
     */
    @SerializedName("redPacketType")
    private String redPacketType;

    @SerializedName("fromUID")
    private String fromUID;  //发送者的id

    /**
     * The amount stays text; turning it into a number is left to the caller.
     */
    @SerializedName("grabAmount")
    private String grabAmount; //抢到的红包金额

    public String getFromUID() {
        return fromUID;
    }

    public void setFromUID(String fromUID) {
        this.fromUID = fromUID;
    }

    public String getGrabAmount() {
        return grabAmount;
    }

    public void setGrabAmount(String grabAmount) {
        this.grabAmount = grabAmount;
    }

    public String getGubaCode() {
        return gubaCode;
    }

    public void setGubaCode(String gubaCode) {
        this.gubaCode = gubaCode;
    }

    public String getRedPacketType() {
        return redPacketType;
    }

    public void setRedPacketType(String redPacketType) {
        this.redPacketType = redPacketType;
    }
}
