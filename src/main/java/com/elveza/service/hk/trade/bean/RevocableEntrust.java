/*
 * Holds one entry of a cancellable-order list: CommonEntrust's fields plus ten strings bound to
 * JSON keys by @SerializedName, each stored and returned without conversion. Prices and quantities
 * such as Wtjg and Wtsl stay as text, so callers parse them. Any key missing from the response
 * leaves its field null.
 */
package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 可撤委托
 *
 * 返回参数：
 Zqdm	证券代码
 Zqmc	证券名称
 Mmfx	买卖方向
 Wtjg	委托价格
 Wtsl	委托数量
 Scdm	市场代码
 WtsjFt	委托时间
 Wtsx	委托属性
 Zts	作为委托组合的子成分被撤委托总提示
 */

public class RevocableEntrust extends CommonEntrust{
    @SerializedName("Zqjtmc")
    private String mZqjtmc;//证券简体名称
    /**
     * The accessors spell this field with a capital W, getmDWc and setmDWc, while the JSON key
     * stays "Dwc".
     */
    @SerializedName("Dwc")
    private String mDWc;//单位差
    /**
     * Bound to the lowercase key "zqzh". Gson matches names case-sensitively, so a response
     * carrying "Zqzh" would leave this field null.
     */
    @SerializedName("zqzh")
    private String mZqzh;
    @SerializedName("Wtjg")
    private String mWtjg;//委托价格
    @SerializedName("Wtsl")
    private String mWtsl;//委托数量
    @SerializedName("Scdm")
    private String mScdm;//市场代码
    @SerializedName("Wtsx")
    private String mWtsx;//委托属性
    @SerializedName("Mmfx")
    private String mMmfx;//买卖方向
    /**
     * The order time comes from the "WtsjFt" key as a plain string, with no date parsing or format
     * check.
     */
    @SerializedName("WtsjFt")
    private String mWtsjFt;//委托时间
    @SerializedName("Zts")
    private String  mZts;//子委托

    public String getmZqjtmc() {
        return mZqjtmc;
    }

    public void setmZqjtmc(String mZqjtmc) {
        this.mZqjtmc = mZqjtmc;
    }

    public String getmDWc() {
        return mDWc;
    }

    public void setmDWc(String mDWc) {
        this.mDWc = mDWc;
    }

    public String getmZqzh() {
        return mZqzh;
    }

    public void setmZqzh(String mZqzh) {
        this.mZqzh = mZqzh;
    }

    public String getmWtjg() {
        return mWtjg;
    }

    public void setmWtjg(String mWtjg) {
        this.mWtjg = mWtjg;
    }

    public String getmWtsl() {
        return mWtsl;
    }

    public void setmWtsl(String mWtsl) {
        this.mWtsl = mWtsl;
    }

    public String getmScdm() {
        return mScdm;
    }

    public void setmScdm(String mScdm) {
        this.mScdm = mScdm;
    }

    public String getmWtsx() {
        return mWtsx;
    }

    public void setmWtsx(String mWtsx) {
        this.mWtsx = mWtsx;
    }

    public String getmMmfx() {
        return mMmfx;
    }

    public void setmMmfx(String mMmfx) {
        this.mMmfx = mMmfx;
    }

    public String getmWtsjFt() {
        return mWtsjFt;
    }

    public void setmWtsjFt(String mWtsjFt) {
        this.mWtsjFt = mWtsjFt;
    }

    public String getmZts() {
        return mZts;
    }

    public void setmZts(String mZts) {
        this.mZts = mZts;
    }
}
