/*
 * Message-like record that Gson can fill from JSON or write back to JSON under the same
 * @SerializedName keys. Unlike Message, it has setters, so code can build one field by field
 * before serializing it. Every field is a String, including Ctype and Mtype, which Message holds
 * as ints.
 */
package com.elveza.service.trade.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TradeHoldAdsBean implements Serializable {
    /**
     * Any field not set or not present in the JSON stays null, and Gson leaves null fields out
     * when writing JSON by default.
     */
    @SerializedName("Ucid")
    private String mUcid;
    @SerializedName("Zjzh")
    private String mZjzh;
    @SerializedName("Cno")
    private String mCno;
    @SerializedName("Sno")
    private String mSno;
    /**
     * Because this field is a String, Gson accepts both a JSON string and a JSON number here: a
     * number 3 is stored as "3". Code comparing it must compare text, not int values.
     */
    @SerializedName("Ctype")
    private String mCtype;
    @SerializedName("Mtype")
    private String mMtype;
    @SerializedName("Ccontent")
    private String mCcontent;
    @SerializedName("Csummury")
    private String mCsummury;
    @SerializedName("Remark")
    private String mRemark;
    @SerializedName("MRState")
    private String mMRState;
    @SerializedName("MDState")
    private String mMDState;
    @SerializedName("Time")
    private String mTime;
    @SerializedName("CheckType")
    private String mCheckType;

    /**
     * Setters store the argument unchanged, including null, with no validation.
     */
    public void setmUcid(String mUcid) {
        this.mUcid = mUcid;
    }

    public void setmZjzh(String mZjzh) {
        this.mZjzh = mZjzh;
    }

    public void setmCno(String mCno) {
        this.mCno = mCno;
    }

    public void setmSno(String mSno) {
        this.mSno = mSno;
    }

    public void setmCtype(String mCtype) {
        this.mCtype = mCtype;
    }

    public void setmMtype(String mMtype) {
        this.mMtype = mMtype;
    }

    public void setmCcontent(String mCcontent) {
        this.mCcontent = mCcontent;
    }

    public void setmCsummury(String mCsummury) {
        this.mCsummury = mCsummury;
    }

    public void setmRemark(String mRemark) {
        this.mRemark = mRemark;
    }

    public void setmMRState(String mMRState) {
        this.mMRState = mMRState;
    }

    public void setmMDState(String mMDState) {
        this.mMDState = mMDState;
    }

    public void setmTime(String mTime) {
        this.mTime = mTime;
    }

    public void setmCheckType(String mCheckType) {
        this.mCheckType = mCheckType;
    }

    public String getmUcid() {
        return mUcid;
    }

    public String getmZjzh() {
        return mZjzh;
    }

    public String getmCno() {
        return mCno;
    }

    public String getmSno() {
        return mSno;
    }

    public String getmCtype() {
        return mCtype;
    }

    public String getmMtype() {
        return mMtype;
    }

    public String getmCcontent() {
        return mCcontent;
    }

    public String getmCsummury() {
        return mCsummury;
    }

    public String getmRemark() {
        return mRemark;
    }

    public String getmMRState() {
        return mMRState;
    }

    public String getmMDState() {
        return mMDState;
    }

    public String getmTime() {
        return mTime;
    }

    public String getmCheckType() {
        return mCheckType;
    }
}
