/*
 * Gson model of one price-board template: SerializedName maps each JSON key to a field, and only
 * the market type and the default flag have getters.
 */
package com.elveza.priceboard.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PriceBoardTemplate {
    @SerializedName("id")
    private int templateId;

    @SerializedName("name")
    private String name;

    @SerializedName("comment")
    private String comment;

    /**
     * Comma-separated entries read by PriceBoardLoader, each written as "market|sub", "market.sub"
     * or a bare market number.
     */
    @SerializedName("markettype")
    private String marketType;

    @SerializedName("isDefault")
    private boolean isDefault;

    @SerializedName("displayAttr")
    private short displayAttr;

    /**
     * Declared as lists of Object, so Gson fills them with its generic maps, lists and numbers.
     */
    @SerializedName("DefaultItems")
    private ArrayList<Object> defaultItems;

    @SerializedName("ExtendItems")
    private ArrayList<Object> extendItems;

    public String getMarketType() {
        return marketType;
    }

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * Prints every field, including both item lists.
     */
    @Override
    public String toString() {
        return "PriceBoardTemplate{" +
                "id=" + templateId +
                ", name='" + name + '\'' +
                ", comment='" + comment + '\'' +
                ", marketType='" + marketType + '\'' +
                ", isDefault=" + isDefault +
                ", displayAttr=" + displayAttr +
                ", DefaultItems=" + defaultItems +
                ", ExtendItems=" + extendItems +
                '}';
    }
}
