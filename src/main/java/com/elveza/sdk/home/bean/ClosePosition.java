/*
 * Serializable Gson bean holding a price and two time strings, with getters and setters for each.
 */
package com.elveza.sdk.home.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ClosePosition implements Serializable {
    @SerializedName("price")
    private double price;
    @SerializedName("time")
    private String time;
    /**
     * The Java field is effTime, but the JSON key is all lower-case "efftime", so renaming the
     * annotation value would stop it mapping.
     */
    @SerializedName("efftime")
    private String effTime;

    public double getPrice() {
        return price;
    }

    public String getTime() {
        return time;
    }

    public String getEffTime() {
        return effTime;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setEffTime(String effTime) {
        this.effTime = effTime;
    }
}
