/*
 * Carries one stockholder account from the server: nine String fields bound to JSON keys by
 * @SerializedName, each with a plain getter and setter and no conversion. HkUser keeps a List of
 * these through setHkHolderList and getHkHolderList. Codes such as the permission and
 * primary/secondary flags arrive as text, and a key absent from the response leaves its field
 * null.
 */
package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 股东账号实体
 *
 */

public class StockHolderAccount{
    @SerializedName("Dwc")
    private String mDwc;//单位差

    @SerializedName("Scdm")
    private String mScdm;//市场代码

    @SerializedName("Scmc")
    private String mScmc;//市场名称

    @SerializedName("Zqzh")
    private String mZqzh;//证券账号

    @SerializedName("Gdzt")
    private String mGdzt;//股东状态

    /**
     * The flag codes here and in mZfbz are Strings, so checks must compare text such as "1", not
     * integers. A null means the key was absent.
     */
    @SerializedName("Gdqx")
    private String mGdqx;//股东权限 1 可卖不可买；0 可买可卖

    @SerializedName("Zfbz")
    private String mZfbz;//主副标志 0主 1副

    @SerializedName("Sfzd")
    private String mSfzd;//主间状态 0可正常互转，0-不可正常互转  （新股认购时使用）

    @SerializedName("Kysl")
    private String mKysl;//可用数量

    @SerializedName("Xwbh")
    private String mXwbh;//为了解决大陆柜台不存在股东账号的情况(无实际意义)


    public String getmDwc() {
        return mDwc;
    }
    public void setmDwc(String mDwc) {
        this.mDwc = mDwc;
    }

    public String getmScdm() {
        return mScdm;
    }
    public void setmScdm(String mScdm) {
        this.mScdm = mScdm;
    }

    public String getmScmc() {
        return mScmc;
    }
    public void setmScmc(String mScmc) {
        this.mScmc = mScmc;
    }

    public String getmZqzh() {
        return mZqzh;
    }
    public void setmZqzh(String mZqzh) {
        this.mZqzh = mZqzh;
    }

    public String getmGdzt() {
        return mGdzt;
    }
    public void setmGdzt(String mGdzt) {
        this.mGdzt = mGdzt;
    }

    public String getmGdqx() {
        return mGdqx;
    }
    public void setmGdqx(String mGdqx) {
        this.mGdqx = mGdqx;
    }

    public String getmZfbz() {
        return mZfbz;
    }
    public void setmZfbz(String mZfbz) {
        this.mZfbz = mZfbz;
    }

    public String getmSfzd() {
        return mSfzd;
    }
    public void setmSfzd(String mSfzd) {
        this.mSfzd = mSfzd;
    }

    public String getmKysl() {
        return mKysl;
    }
    public void setmKysl(String mKysl) {
        this.mKysl = mKysl;
    }

    public String getmXwbh() {
        return mXwbh;
    }

    public void setmXwbh(String mXwbh) {
        this.mXwbh = mXwbh;
    }
}
