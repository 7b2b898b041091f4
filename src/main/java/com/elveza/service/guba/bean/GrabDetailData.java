/*
 * Holds the detail view of one red packet as Gson fills it: a list of per-grab GrabDetail entries
 * plus totals, counts, status and timing. Every value except the list is a string. The class
 * neither computes nor cross-checks these values, so grabCount is not derived from the list size,
 * and grabTotalAmount is not summed from the entries.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 红包详情
 */

public class GrabDetailData implements Serializable {
    /**
     * If grabDetail is absent, Gson leaves this null, not empty. The getter returns this stored
     * list itself.
     */
    @SerializedName("grabDetail")
    private List<GrabDetail> detailList;

    @SerializedName("grabTotalAmount")
    private String grabTotalAmount;

    /**
     * Counts are strings too, so comparing grabCount with redPacketCount needs a numeric parse by
     * the caller.
     */
    @SerializedName("grabCount")
    private String grabCount; //抢中的红包数量

    @SerializedName("redPacketCount")
    private String redPacketCount; //该红包的总量

    @SerializedName("redPacketAmount")
    private String redPacketAmount; //该红包的总金额

    @SerializedName("receivedAmount")
    private String receivedAmount; //用户领的红包金额

    /**
     * Status, time type and during time are taken as sent, with no mapping to named states or
     * units.
     */
    @SerializedName("redPacketStatus")
    private String redPacketStatus;

    @SerializedName("timeType")
    private String timeType;

    @SerializedName("duringTime")
    private String duringTime;


    public String getRedPacketCount() {
        return redPacketCount;
    }

    public void setRedPacketCount(String redPacketCount) {
        this.redPacketCount = redPacketCount;
    }

    public String getRedPacketAmount() {
        return redPacketAmount;
    }

    public void setRedPacketAmount(String redPacketAmount) {
        this.redPacketAmount = redPacketAmount;
    }

    public String getGrabCount() {
        return grabCount;
    }

    public void setGrabCount(String grabCount) {
        this.grabCount = grabCount;
    }

    public String getGrabTotalAmount() {
        return grabTotalAmount;
    }

    public void setGrabTotalAmount(String grabTotalAmount) {
        this.grabTotalAmount = grabTotalAmount;
    }

    public String getRedPacketStatus() {
        return redPacketStatus;
    }

    public void setRedPacketStatus(String redPacketStatus) {
        this.redPacketStatus = redPacketStatus;
    }

    public String getDuringTime() {
        return duringTime;
    }

    public void setDuringTime(String duringTime) {
        this.duringTime = duringTime;
    }

    public String getTimeType() {
        return timeType;
    }

    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }

    public String getReceivedAmount() {
        return receivedAmount;
    }

    public void setReceivedAmount(String receivedAmount) {
        this.receivedAmount = receivedAmount;
    }

    public List<GrabDetail> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<GrabDetail> detailList) {
        this.detailList = detailList;
    }
}
