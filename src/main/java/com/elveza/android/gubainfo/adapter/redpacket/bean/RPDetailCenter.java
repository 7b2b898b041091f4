package com.elveza.android.gubainfo.adapter.redpacket.bean;

/**
 * 红包详情概况：红包总数与总金额、已抢个数与金额、当前用户领到的金额，以及服务端给出的状态和耗时（原样展示）
 */
public class RPDetailCenter {
    private String redPacketCount;
    private String redPacketAmount;
    private String grabCount;
    private String grabTotalAmount;
    private String receivedAmount;
    private String redPacketStatus;
    private String duringTime;
    private String timeType;

    public RPDetailCenter(String redPacketCount, String redPacketAmount, String grabCount, String grabTotalAmount,
                          String receivedAmount, String redPacketStatus, String duringTime, String timeType) {
        this.redPacketCount = redPacketCount;
        this.redPacketAmount = redPacketAmount;
        this.grabCount = grabCount;
        this.grabTotalAmount = grabTotalAmount;
        this.receivedAmount = receivedAmount;
        this.redPacketStatus = redPacketStatus;
        this.duringTime = duringTime;
        this.timeType = timeType;
    }

    public String getRedPacketCount() {
        return redPacketCount;
    }

    public String getRedPacketAmount() {
        return redPacketAmount;
    }

    public String getGrabCount() {
        return grabCount;
    }

    public String getGrabTotalAmount() {
        return grabTotalAmount;
    }

    public String getReceivedAmount() {
        return receivedAmount;
    }

    public String getRedPacketStatus() {
        return redPacketStatus;
    }

    public String getDuringTime() {
        return duringTime;
    }

    public String getTimeType() {
        return timeType;
    }
}
