package com.elveza.sdk.home.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 斗股帖子发帖时的起始价格与时间(时间保持原文)
 */
public class PostStart implements Serializable {
    @SerializedName("price")
    private double price;
    @SerializedName("time")
    private String time;

    public double getPrice() {
        return price;
    }

    public String getTime() {
        return time;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
