/*
 * Gson model for one body entry of the XSKX response. It carries an integer market, a text code
 * and that entry's list of correlation entries.
 */
package com.elveza.service.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class XSKXBody {

    @SerializedName("market")
    private int Market;

    @SerializedName("code")
    private String Code;

    @SerializedName("correlations")
    private List<CorrelationInfo> CorrelationInfos;

    public int getMarket() {
        return Market;
    }

    public String getCode() {
        return Code;
    }

    public List<CorrelationInfo> getCorrelationInfos() {
        return CorrelationInfos;
    }

}
