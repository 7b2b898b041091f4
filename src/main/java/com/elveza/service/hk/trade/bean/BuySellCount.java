/*
 * Holds four values that Gson reads from the JSON keys Kysl, Rzkmsl, Dbzkmsl and Xjkmsl, each kept
 * as text.
 */
package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 买入卖出数量
 */
public class BuySellCount {

    /**
     * String fields also accept JSON numbers, which Gson stores as their text form, so callers
     * must parse them before doing arithmetic.
     */
    @SerializedName("Kysl")
    private String mKysl;
    @SerializedName("Rzkmsl")
    private String mRzkmsl;
    @SerializedName("Dbzkmsl")
    private String mDbzkmsl;
    @SerializedName("Xjkmsl")
    private String mXjkmsl;

    public String getmKysl() {
        return mKysl;
    }

    public void setmKysl(String mKysl) {
        this.mKysl = mKysl;
    }

    public String getmRzkmsl() {
        return mRzkmsl;
    }

    public void setmRzkmsl(String mRzkmsl) {
        this.mRzkmsl = mRzkmsl;
    }

    public String getmXjkmsl() {
        return mXjkmsl;
    }

    public void setmXjkmsl(String mXjkmsl) {
        this.mXjkmsl = mXjkmsl;
    }

    public String getmDbzkmsl() {
        return mDbzkmsl;
    }

    public void setmDbzkmsl(String mDbzkmsl) {
        this.mDbzkmsl = mDbzkmsl;
    }

}
