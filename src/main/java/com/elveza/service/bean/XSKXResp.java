/*
 * Gson model for the XSKX response. It holds a top-level market, code and correlations, a list of
 * body entries, and two integer arrays read from "maxfuture" and "minfuture".
 */
package com.elveza.service.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class XSKXResp {

    @SerializedName("market")
    private int Market;

    /**
     * Code is an int here but a String in XSKXBody, so the two values cannot be compared without a
     * conversion.
     */
    @SerializedName("code")
    private int Code;

    @SerializedName("correlations")
    private List<CorrelationInfo> CorrelationInfos;

    @SerializedName("body")
    private List<XSKXBody> body;

    @SerializedName("maxfuture")
    private int[] Maxfuture;

    @SerializedName("minfuture")
    private int[] Minfuture;

    public List<XSKXBody> getBody() {
        return body;
    }

    public int getMarket() {
        return Market;
    }

    public int getCode() {
        return Code;
    }

    public List<CorrelationInfo> getCorrelationInfos() {
        return CorrelationInfos;
    }

    public int[] getMaxfuture() {
        return Maxfuture;
    }

    public int[] getMinfuture() {
        return Minfuture;
    }
}
