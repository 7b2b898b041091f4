/*
 * Gson model of an ad response: status code, message, timing, request id and a data block. The
 * data nests ad positions, each with an id and a list of ads, and each ad holds only a jump URL.
 * Every level is Serializable, so the whole tree serializes together.
 */
package com.elveza.sdk.home.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OffSiteAdResponse implements Serializable {

    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("costTime")
    public int costTime;
    @SerializedName("data")
    public OffSiteAdData data;
    @SerializedName("requestId")
    public String requestId;
    @SerializedName("reserve")
    public String reserve;

    public static class OffSiteAdData implements Serializable {
        @SerializedName("adpositionidlist")
        public List<AdPositionId> adpositionidlists;
    }
    public static class AdPositionId implements Serializable {
        @SerializedName("adpositionid")
        public String adpositionid;
        @SerializedName("adList")
        public List<AdList> adLists;
    }

    public static class AdList implements Serializable {
        @SerializedName("jumpurl")
        public String jumpurl;
    }
}
