/*
 * Gson model for the top text block of the market-style page: a title, its content and a hold
 * percentage.
 */
package com.elveza.service.bean;

import com.elveza.service.numeric.NumberUtils;
import com.google.gson.annotations.SerializedName;

public class MarketStyleTopText {
    @SerializedName("Title")
    private String title;
    @SerializedName("Content")
    private String concreteContent;
    @SerializedName("PositionInd")
    private String holdPercentage;

    /**
     * The "PositionInd" value is kept as a string and converted with NumberUtils.toInt on each
     * call.
     */
    public int getHoldPercentage() {
        return NumberUtils.toInt(holdPercentage);
    }

    public String getTitle() {
        return title;
    }

    public String getConcreteContent() {
        return concreteContent;
    }
}
