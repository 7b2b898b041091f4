/*
 * Read-only Gson bean that pairs the Ucid and Zjzh keys with a Citem number and its CitemStatus.
 * Both ints read 0 when the JSON omits them. Unlike Message, it is not Serializable.
 */
package com.elveza.service.trade.bean;

import com.google.gson.annotations.SerializedName;

public class MessageConfig {
    @SerializedName("Ucid")
    private String mUcid;
    @SerializedName("Zjzh")
    private String mZjzh;
    @SerializedName("Citem")
    private int mCitem;
    @SerializedName("CitemStatus")
    private int mCitemStatus;

    public String getmUcid() {
        return mUcid;
    }

    public String getmZjzh() {
        return mZjzh;
    }

    public int getmCitem() {
        return mCitem;
    }

    public int getmCitemStatus() {
        return mCitemStatus;
    }
}
