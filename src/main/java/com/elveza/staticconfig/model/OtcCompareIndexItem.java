/*
 * Gson model for one index entry with a market, code and name; there are no setters, so values
 * come only from JSON.
 */
package com.elveza.staticconfig.model;

import com.google.gson.annotations.SerializedName;

/**
 * 场外对标指数
 */
public class OtcCompareIndexItem {

    /**
     * Read from JSON but exposed only through toString.
     */
    @SerializedName("sid")
    private int sid;

    @SerializedName("market")
    private String market;

    @SerializedName("code")
    private String code;

    @SerializedName("name")
    private String name;

    public OtcCompareIndexItem() {
    }

    public String getMarket() {
        return market;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "OTCCompareIndexItem{" +
                "sid=" + sid +
                ", market='" + market + '\'' +
                ", code='" + code + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
