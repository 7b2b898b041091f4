/*
 * Final Gson response extending PfDR with three values read from the JSON keys "detail_url",
 * "zhbs" and "currTimestamp". The timestamp stays a String, and with no setters only
 * deserialization fills these fields.
 */
package com.elveza.service.portfolio.bean;

import com.elveza.service.portfolio.bean.base.PfDR;
import com.google.gson.annotations.SerializedName;

public final class HkVPfCreate extends PfDR {
    @SerializedName("detail_url")
    private String mDetailUrl;

    @SerializedName("zhbs")
    private String mFundAcc;

    @SerializedName("currTimestamp")
    private String mTimestamp;

    public String getTimestamp() {
        return mTimestamp;
    }

    public String getFundAcc() {
        return mFundAcc;
    }

    public String getDetailUrl() {
        return mDetailUrl;
    }
}
