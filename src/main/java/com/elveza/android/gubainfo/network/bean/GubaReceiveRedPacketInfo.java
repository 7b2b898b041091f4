/*
 * Maps a reply listing red packets the user has received: a status code, total count and amount, a
 * message, and one ReceiveRpList per packet. Everything is filled through Gson key annotations;
 * there is no parsing logic here.
 */
package com.elveza.android.gubainfo.network.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 领取过的红包数据
 */
public class GubaReceiveRedPacketInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Status code of the reply, kept as the raw integer from the JSON.
     */
    @SerializedName("code")
    public int code;

    //红包个数
    @SerializedName("totalCount")
    public int totalCount;

    //    红包金额
    @SerializedName("totalAmount")
    public double totalAmount;

    //    领取红包的列表
    @SerializedName("data")
    public List<ReceiveRpList> data;

    //    信息
    @SerializedName("msg")
    public String msg;

    /**
     * One received packet. Identifiers and grabTime stay raw strings, while grabAmount is a double
     * parsed from the JSON number.
     */
    public static class ReceiveRpList implements Serializable {
        private static final long serialVersionUID = 1L;

        //        红包ID
        @SerializedName("redPacketID")
        public String redPacketID;

        //        股吧code
        @SerializedName("gubaCode")
        public String gubaCode;

        //        发红包者ID
        @SerializedName("fromUID")
        public String fromUID;

        //        发红包者昵称
        @SerializedName("nickName")
        public String nickName;

        //        领取金额
        @SerializedName("grabAmount")
        public double grabAmount;

        /**
         * Integer packet type as sent in the JSON.
         */
        @SerializedName("redPacketType")
        public int redPacketType;

        //        领取时间
        @SerializedName("grabTime")
        public String grabTime;
    }

}
