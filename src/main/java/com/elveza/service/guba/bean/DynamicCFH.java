/*
 * Plain Gson data record for one entry of the hisCfhInfoList array: each @SerializedName ties a
 * field to the JSON key of the same spelling, and the getters and setters only read and write
 * those fields.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DynamicCFH implements Serializable {
    @SerializedName("artCode")
    private String artCode;
    @SerializedName("count")
    private int count;
    @SerializedName("listImage")
    private String listImage;
    @SerializedName("orderTime")
    private long orderTime;
    @SerializedName("title")
    private String title;
    @SerializedName("updateTime")
    private String updateTime;

    public String getArtCode() {
        return artCode;
    }

    public void setArtCode(String artCode) {
        this.artCode = artCode;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getListImage() {
        return listImage;
    }

    public void setListImage(String listImage) {
        this.listImage = listImage;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
