/*
 * Holds a hot-stock block for Gson. The top level has a few display strings and a limit-share
 * flag, and dataList holds one entry per stock. Each entry has its quote fields and a postItems
 * list that points at related posts by uid, postId and infoCode.
 */
package com.elveza.service.square.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HotStockBean implements Serializable {
    /**
     * The show fields are strings, not booleans, so the raw server values are kept unchanged.
     */
    @SerializedName("showExchange")
    public String showExchange;

    @SerializedName("showDetails")
    public String showDetails;

    /**
     * Uses the same key and type as TopicBean's isLimitShare, though this class does not extend
     * TopicBean.
     */
    @SerializedName("isLimitShare")
    public boolean isLimitShare;

    @SerializedName("dataList")
    public List<HotStockDataList> dataList;

    @SerializedName("showDiscusNum")
    public String showDiscusNum;

    @SerializedName("showChg")
    public String showChg;

    public static class HotStockDataList implements Serializable {

        @SerializedName("market")
        public int market;

        @SerializedName("code")
        public String code;

        @SerializedName("name")
        public String name;

        /**
         * A double, so both integer and decimal JSON numbers are accepted.
         */
        @SerializedName("upRatio")
        public double upRatio;

        @SerializedName("postCount")
        public int postCount;

        @SerializedName("postItems")
        public List<ItemInfo> postItems;

        public static class ItemInfo implements Serializable {

            @SerializedName("uid")
            public String uid;

            @SerializedName("postId")
            public String postId;

            @SerializedName("infoCode")
            public String infoCode;

            @SerializedName("content")
            public String content;
        }
    }
}
