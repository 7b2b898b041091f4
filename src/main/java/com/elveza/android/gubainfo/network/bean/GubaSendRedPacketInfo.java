/*
 * Gson maps a red-packet send history onto these fields using the SerializedName keys: a status
 * code and message, summed amount and count, and one SendRpList entry per packet.
 */
package com.elveza.android.gubainfo.network.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 发红包记录的盛装类
 *
 */
public class GubaSendRedPacketInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** json 字段 */
    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String msg;
    @SerializedName("totalAmount")
    public double totalAmount;
    @SerializedName("totalCount")
    public int totalCount;
    @SerializedName("data")
    public List<SendRpList> data;

    /**
     * One sent packet. The amount is a double, while the time and the status keep the raw JSON
     * strings; only the type is an int code that defaults to 0 when absent.
     */
    public static class SendRpList implements Serializable {
        private static final long serialVersionUID = 1L;
        /** json 字段 */
        @SerializedName("redPacketID")
        public String redPacketID;
        @SerializedName("sendAmount")
        public double sendAmount;
        @SerializedName("sendTime")
        public String sendTime;
        @SerializedName("descripMsg")
        public String descripMsg;
        @SerializedName("redPacketStatus")
        public String redPacketStatus;
        @SerializedName("redPacketType")
        public int redPacketType;
    }
}
