/*
 * Adds seven string keys to the eleven inherited from CommonEntrust, giving Gson eighteen fields
 * to fill from one JSON record.
 */
package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 继承至CommonEntrust
 */
public class DailyEntrust extends CommonEntrust {

    @SerializedName("Wtsl")
    private String mWtsl;
    @SerializedName("Wtsx")
    private String mWtsx;
    @SerializedName("Wtjg")
    private String mWtjg;
    @SerializedName("Sfkgcd")
    private String mSfkgcd;
    /**
     * WtsjFt is a different key from the inherited Wtsj, so both values are kept; reusing an
     * inherited key here would make Gson reject the class for duplicate JSON names.
     */
    @SerializedName("WtsjFt")
    private String mWtsjFt;
    /**
     * This is the only field without the m prefix, so its accessors are getDwc and setDwc.
     */
    @SerializedName("Dwc")
    private String dwc;
    @SerializedName("Zqjtmc")
    private String mZqjtmc;

    public String getmZqjtmc() {
        return mZqjtmc;
    }

    public void setmZqjtmc(String mZqjtmc) {
        this.mZqjtmc = mZqjtmc;
    }


    public String getmWtsl() {
        return mWtsl;
    }

    public void setmWtsl(String mWtsl) {
        this.mWtsl = mWtsl;
    }

    public String getmWtsx() {
        return mWtsx;
    }

    public void setmWtsx(String mWtsx) {
        this.mWtsx = mWtsx;
    }

    public String getmWtjg() {
        return mWtjg;
    }

    public void setmWtjg(String mWtjg) {
        this.mWtjg = mWtjg;
    }

    public String getmSfkgcd() {
        return mSfkgcd;
    }

    public void setmSfkgcd(String mSfkgcd) {
        this.mSfkgcd = mSfkgcd;
    }

    public String getmWtsjFt() {
        return mWtsjFt;
    }

    public void setmWtsjFt(String mWtsjFt) {
        this.mWtsjFt = mWtsjFt;
    }

    public String getDwc() {
        return dwc;
    }

    public void setDwc(String dwc) {
        this.dwc = dwc;
    }
}
