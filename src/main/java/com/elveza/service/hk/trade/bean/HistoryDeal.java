/*
 * Holds sixteen string values that Gson reads from JSON keys, with a getter and setter for each
 * field. Its key set matches DailyDeal except that Mmfx takes the place of Mmsm, so reading one
 * class's JSON into the other loses that one value.
 */
package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 历史成交数据
 */
public class HistoryDeal {


    /**
     * All fields are private and reached only through the m-prefixed accessors; Gson sets fields
     * by reflection without calling the setters, so logic added to a setter does not run during
     * parsing.
     */
    @SerializedName("Zqjtmc")
    private String mZqjtmc;
    @SerializedName("Jysc")
    private String mJysc;
    @SerializedName("Zqdm")
    private String mZqdm;
    @SerializedName("Zqmc")
    private String mZqmc;
    /**
     * A JSON record that carries Mmsm instead of Mmfx leaves this field null, because Gson drops
     * keys that have no matching field.
     */
    @SerializedName("Mmfx")
    private String mMmfx;
    @SerializedName("Cjsj")
    private String mCjsj;
    @SerializedName("Cjsl")
    private String mCjsl;
    @SerializedName("Cjjg")
    private String mCjjg;
    @SerializedName("Cjbh")
    private String mCjbh;
    @SerializedName("Cjzt")
    private String mCjzt;
    @SerializedName("Cjje")
    private String mCjje;
    /**
     * Wtbh and Cjbh are stored as plain strings, and nothing here checks them for emptiness or
     * uniqueness.
     */
    @SerializedName("Wtbh")
    private String mWtbh;
    /**
     * Hblx is a plain string; nothing here restricts it to a fixed set of values.
     */
    @SerializedName("Hblx")
    private String mHblx;
    @SerializedName("Dwc")
    private String mDwc;
    /**
     * Wtrq and Cjrq stay as raw text in whatever format the JSON sends; no parsing or validation
     * happens here.
     */
    @SerializedName("Wtrq")
    private String mWtrq;
    @SerializedName("Cjrq")
    private String mCjrq;

    public String getmZqjtmc() {
        return mZqjtmc;
    }

    public void setmZqjtmc(String mZqjtmc) {
        this.mZqjtmc = mZqjtmc;
    }


    public String getmJysc() {
        return mJysc;
    }

    public void setmJysc(String mJysc) {
        this.mJysc = mJysc;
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

    public String getmMmfx() {
        return mMmfx;
    }

    public void setmMmfx(String mMmfx) {
        this.mMmfx = mMmfx;
    }

    public String getmCjsj() {
        return mCjsj;
    }

    public void setmCjsj(String mCjsj) {
        this.mCjsj = mCjsj;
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

    public String getmCjbh() {
        return mCjbh;
    }

    public void setmCjbh(String mCjbh) {
        this.mCjbh = mCjbh;
    }

    public String getmCjzt() {
        return mCjzt;
    }

    public void setmCjzt(String mCjzt) {
        this.mCjzt = mCjzt;
    }

    public String getmCjje() {
        return mCjje;
    }

    public void setmCjje(String mCjje) {
        this.mCjje = mCjje;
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

    public String getmDwc() {
        return mDwc;
    }

    public void setmDwc(String mDwc) {
        this.mDwc = mDwc;
    }

    public String getmWtrq() {
        return mWtrq;
    }

    public void setmWtrq(String mWtrq) {
        this.mWtrq = mWtrq;
    }

    public String getmCjrq() {
        return mCjrq;
    }

    public void setmCjrq(String mCjrq) {
        this.mCjrq = mCjrq;
    }


}
