/*
 * Adds two keys, Wtlx and Wtfs, to the shared entrust fields, and prints all thirteen values in
 * toString.
 */
package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

public class BuySellEntrust extends CommonEntrust {

    /**
     * Gson also fills the eleven inherited fields, so a field declared here with an inherited key
     * such as Wtrq would make Gson reject the class for duplicate JSON names.
     */
    @SerializedName("Wtlx")
    private String mWtlx;
    @SerializedName("Wtfs")
    private String mWtfs;

    public String getmWtlx() {
        return mWtlx;
    }

    public void setmWtlx(String mWtlx) {
        this.mWtlx = mWtlx;
    }

    public String getmWtfs() {
        return mWtfs;
    }

    public void setmWtfs(String mWtfs) {
        this.mWtfs = mWtfs;
    }

    @Override
    public String toString() {
        // Reads the protected parent fields directly; a null field prints as the word null, and
        // mHblx comes after the two fields declared here.
        return "BuySellEntrust{" +
                "mWtrq='" + mWtrq + '\'' +
                ", mWtsj='" + mWtsj + '\'' +
                ", mZqdm='" + mZqdm + '\'' +
                ", mZqmc='" + mZqmc + '\'' +
                ", mMmsm='" + mMmsm + '\'' +
                ", mWtzt='" + mWtzt + '\'' +
                ", mCjsl='" + mCjsl + '\'' +
                ", mCjjg='" + mCjjg + '\'' +
                ", mJysc='" + mJysc + '\'' +
                ", mWtbh='" + mWtbh + '\'' +
                ", mWtlx='" + mWtlx + '\'' +
                ", mWtfs='" + mWtfs + '\'' +
                ", mHblx='" + mHblx + '\'' +
                '}';
    }
}
