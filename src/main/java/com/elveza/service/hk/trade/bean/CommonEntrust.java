/*
 * Base class holding eleven string values that Gson reads from the JSON keys Wtrq through Hblx;
 * BuySellEntrust and DailyEntrust add their own keys on top of these. The fields are protected so
 * that subclass toString methods can read them without getters.
 */
package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 共同委托类数据
 */
public class CommonEntrust {

    /**
     * The annotation fixes the wire key, and key matching is case-sensitive; renaming the Java
     * field is harmless, but editing the string changes which JSON key fills the field.
     */
    @SerializedName("Wtrq")
    protected String mWtrq;
    @SerializedName("Wtsj")
    protected String mWtsj;
    @SerializedName("Zqdm")
    protected String mZqdm;
    @SerializedName("Zqmc")
    protected String mZqmc;
    @SerializedName("Mmsm")
    protected String mMmsm;
    @SerializedName("Wtzt")
    protected String mWtzt;
    /**
     * Values stay as text even where the JSON carries numbers; any numeric use needs parsing and a
     * null check, since an absent key leaves the field null.
     */
    @SerializedName("Cjsl")
    protected String mCjsl;
    @SerializedName("Cjjg")
    protected String mCjjg;
    @SerializedName("Jysc")
    protected String mJysc;
    @SerializedName("Wtbh")
    protected String mWtbh;
    /**
     * Gson reflects over this class whenever it deserializes either subclass, so a key added here
     * becomes visible to both.
     */
    @SerializedName("Hblx")
    protected String mHblx;

    public String getmWtrq() {
        return mWtrq;
    }

    public void setmWtrq(String mWtrq) {
        this.mWtrq = mWtrq;
    }

    public String getmWtsj() {
        return mWtsj;
    }

    public void setmWtsj(String mWtsj) {
        this.mWtsj = mWtsj;
    }

    public String getmZqdm() {
        return mZqdm;
    }

    public void setmZqdm(String mZqdm) {
        this.mZqdm = mZqdm;
    }

    public String getmZqmc() {
        return mZqmc;
    }

    public void setmZqmc(String mZqmc) {
        this.mZqmc = mZqmc;
    }

    public String getmMmsm() {
        return mMmsm;
    }

    public void setmMmsm(String mMmsm) {
        this.mMmsm = mMmsm;
    }

    public String getmWtzt() {
        return mWtzt;
    }

    public void setmWtzt(String mWtzt) {
        this.mWtzt = mWtzt;
    }

    public String getmCjsl() {
        return mCjsl;
    }

    public void setmCjsl(String mCjsl) {
        this.mCjsl = mCjsl;
    }

    public String getmCjjg() {
        return mCjjg;
    }

    public void setmCjjg(String mCjjg) {
        this.mCjjg = mCjjg;
    }

    public String getmJysc() {
        return mJysc;
    }

    public void setmJysc(String mJysc) {
        this.mJysc = mJysc;
    }

    public String getmWtbh() {
        return mWtbh;
    }

    public void setmWtbh(String mWtbh) {
        this.mWtbh = mWtbh;
    }

    public String getmHblx() {
        return mHblx;
    }

    public void setmHblx(String mHblx) {
        this.mHblx = mHblx;
    }
}
