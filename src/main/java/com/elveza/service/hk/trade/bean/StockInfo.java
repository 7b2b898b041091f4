/*
 * A Gson data bean for one security's record: each private String field is filled from the JSON
 * key named in its @SerializedName annotation, and each getter and setter pair only reads or
 * overwrites that one field. No field is parsed or checked, so prices, units and status codes all
 * stay as the text the server sent, and any key missing from the JSON leaves its field null.
 */
package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

/**
 * It has no constructor of its own, so Gson and callers start from the default one with every
 * field null.
 */
public class StockInfo {

    /**
     * Gson matches on the annotation string, not on the field name, so the m-prefixed fields can
     * be renamed freely, but changing "Jylb" or any other key string breaks the mapping.
     */
    @SerializedName("Jylb")
    private String mJylb;
    @SerializedName("Zqdm")
    private String mZqdm;//证券代码
    @SerializedName("Zqsc")
    private String mZqsc;//证券市场
    @SerializedName("Zqmc")
    private String mZqmc;//证券名称
    @SerializedName("Hblx")
    private String mHblx;//货币类型
    /**
     * Kept as text like every field here, so this and mMcdw must be parsed before any quantity
     * arithmetic.
     */
    @SerializedName("Mrdw")
    private String mMrdw;//买入单位
    @SerializedName("Mcdw")
    private String mMcdw;//卖出单位
    @SerializedName("Zxcj")
    private String mZxcj;//最新价格
    @SerializedName("Cfdw")
    private String mCfdw;
    /**
     * The limit prices are strings as well and should be compared after parsing, since a plain
     * string comparison puts "9.5" after "10.0".
     */
    @SerializedName("Sxj")
    private String mSxj;//涨停价
    @SerializedName("Xxj")
    private String mXxj;//跌停价
    @SerializedName("Djdm")
    private String mDjdm;
    @SerializedName("Zqzt")
    private String mZqzt;//证券状态
    @SerializedName("Tgbz")
    private String mTgbz;
    @SerializedName("Xzdkmk")
    private String mXzdkmk;
    @SerializedName("Sfggq")
    private String mSfggq;
    @SerializedName("Jyjzr")
    private String mJyjzr;
    @SerializedName("Mgpz")
    private String mMgpz;
    @SerializedName("Mgpzmc")
    private String mMgpzmc;
    @SerializedName("Ggpz")
    private String mGgpz;
    @SerializedName("Ggpzmc")
    private String mGgpzmc;

    /**
     * Accessor names keep the field's m prefix, so callers write getmJylb and setmJylb, and
     * renaming one means updating every caller.
     */
    public String getmJylb() {
        return mJylb;
    }

    public void setmJylb(String mJylb) {
        this.mJylb = mJylb;
    }

    public String getmZqdm() {
        return mZqdm;
    }

    public void setmZqdm(String mZqdm) {
        this.mZqdm = mZqdm;
    }

    public String getmZqsc() {
        return mZqsc;
    }

    public void setmZqsc(String mZqsc) {
        this.mZqsc = mZqsc;
    }

    public String getmZqmc() {
        return mZqmc;
    }

    public void setmZqmc(String mZqmc) {
        this.mZqmc = mZqmc;
    }

    public String getmHblx() {
        return mHblx;
    }

    public void setmHblx(String mHblx) {
        this.mHblx = mHblx;
    }

    public String getmMrdw() {
        return mMrdw;
    }

    public void setmMrdw(String mMrdw) {
        this.mMrdw = mMrdw;
    }

    public String getmMcdw() {
        return mMcdw;
    }

    public void setmMcdw(String mMcdw) {
        this.mMcdw = mMcdw;
    }

    public String getmZxcj() {
        return mZxcj;
    }

    public void setmZxcj(String mZxcj) {
        this.mZxcj = mZxcj;
    }

    public String getmCfdw() {
        return mCfdw;
    }

    public void setmCfdw(String mCfdw) {
        this.mCfdw = mCfdw;
    }

    public String getmSxj() {
        return mSxj;
    }

    public void setmSxj(String mSxj) {
        this.mSxj = mSxj;
    }

    public String getmXxj() {
        return mXxj;
    }

    public void setmXxj(String mXxj) {
        this.mXxj = mXxj;
    }

    public String getmDjdm() {
        return mDjdm;
    }

    public void setmDjdm(String mDjdm) {
        this.mDjdm = mDjdm;
    }

    public String getmZqzt() {
        return mZqzt;
    }

    public void setmZqzt(String mZqzt) {
        this.mZqzt = mZqzt;
    }

    public String getmTgbz() {
        return mTgbz;
    }

    public void setmTgbz(String mTgbz) {
        this.mTgbz = mTgbz;
    }

    public String getmXzdkmk() {
        return mXzdkmk;
    }

    public void setmXzdkmk(String mXzdkmk) {
        this.mXzdkmk = mXzdkmk;
    }

    public String getmSfggq() {
        return mSfggq;
    }

    public void setmSfggq(String mSfggq) {
        this.mSfggq = mSfggq;
    }

    public String getmJyjzr() {
        return mJyjzr;
    }

    public void setmJyjzr(String mJyjzr) {
        this.mJyjzr = mJyjzr;
    }

    public String getmMgpz() {
        return mMgpz;
    }

    public void setmMgpz(String mMgpz) {
        this.mMgpz = mMgpz;
    }

    public String getmMgpzmc() {
        return mMgpzmc;
    }

    public void setmMgpzmc(String mMgpzmc) {
        this.mMgpzmc = mMgpzmc;
    }

    public String getmGgpz() {
        return mGgpz;
    }

    public void setmGgpz(String mGgpz) {
        this.mGgpz = mGgpz;
    }

    public String getmGgpzmc() {
        return mGgpzmc;
    }

    /**
     * Like each setter here, it stores the value unchecked, so null or empty text is accepted as
     * it is.
     */
    public void setmGgpzmc(String mGgpzmc) {
        this.mGgpzmc = mGgpzmc;
    }
}
