/*
 * Serializable Gson model for one configured icon entry: title, label, target URL, image URL, an
 * integer order and a raw string from ItemBuriedPointList. Each field is bound to a capitalized
 * "Item" JSON key and is public, with getters and setters that reach the same values.
 */
package com.elveza.home.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseIconConfigItem implements Serializable {

    @SerializedName("ItemTitle")
    public String mTitle;

    @SerializedName("ItemLabel")
    public String mLabel;

    @SerializedName("ItemUrl")
    public String mJumpAppUrl;

    @SerializedName("ItemImageUrl")
    public String mImageUrl;

    /**
     * A missing key leaves this at 0.
     */
    @SerializedName("ItemOrderCode")
    public int order;

    /**
     * Stored as a raw string; nothing in this class parses it.
     */
    @SerializedName("ItemBuriedPointList")
    public String logeventStr;

    /**
     * Gson uses this no-arg constructor when present, so fields absent from the JSON keep their
     * Java defaults.
     */
    public BaseIconConfigItem() {

    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public String getJumpAppUrl() {
        return mJumpAppUrl;
    }

    public void setJumpAppUrl(String jumpAppUrl) {
        mJumpAppUrl = jumpAppUrl;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getLogeventStr() {
        return logeventStr;
    }

    public void setLogeventStr(String logeventStr) {
        this.logeventStr = logeventStr;
    }
}
