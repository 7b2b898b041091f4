package com.elveza.android.search.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A hot stock of the search home: code, market name and name, with an optional label whose type (1, 2, 3) picks its colour.
 */
public class HotStockItem2 {

    @SerializedName("code")
    private String code;

    @SerializedName("market")
    private String market;

    @SerializedName("name")
    private String name;

    @SerializedName("label")
    private String label;

    @SerializedName("labelType")
    private String labelType;

    public String getCode() {
        return code;
    }

    public String getMarket() {
        return market;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getLabelType() {
        return labelType;
    }
}
