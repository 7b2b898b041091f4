/*
 * Holds the state of a red packet after it has been sent, filled by Gson from four keys. It has
 * plain accessors and no logic of its own.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 用来表示发完红包以后，红包的状态
 */

public class GrabStatus implements Serializable {
    /**
     * Status and type are raw ints with no named values here; absent keys leave them at 0.
     */
    @SerializedName("detailStatus")
    private int detailStatus;

    @SerializedName("packetType")
    private int packetType;

    @SerializedName("packetContent")
    private String packetContent;

    /**
     * Unlike the String amounts in GrabData and GrabDetail, this one is a double, so an absent key
     * gives 0.0 and decimal amounts may not be exact.
     */
    @SerializedName("grabAmount")
    private double grabAmount;

    public double getGrabAmount() {
        return grabAmount;
    }

    public void setGrabAmount(double grabAmount) {
        this.grabAmount = grabAmount;
    }

    public int getDetailStatus() {
        return detailStatus;
    }

    public void setDetailStatus(int detailStatus) {
        this.detailStatus = detailStatus;
    }

    public int getPacketType() {
        return packetType;
    }

    public void setPacketType(int packetType) {
        this.packetType = packetType;
    }

    public String getPacketContent() {
        return packetContent;
    }

    public void setPacketContent(String packetContent) {
        this.packetContent = packetContent;
    }
}
