/*
 * Gson target for the recentPositions object: fifteen fields, each bound to the JSON key spelled
 * as in its @SerializedName, with getters and setters that only read and write them. No value is
 * parsed, checked or derived here.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DynamicRecentPosition implements Serializable {
    @SerializedName("blkName")
    private String blkName;
    /**
     * Kept as a String, like most fields here, so the value stays as the server's text; Gson also
     * accepts a JSON number for a String field and stores it as text.
     */
    @SerializedName("cjjg")
    private String cjjg;
    /**
     * One of only two int fields in the class; a missing or null key leaves 0, which can't be told
     * apart from a real zero.
     */
    @SerializedName("concernCnt")
    private int concernCnt;
    @SerializedName("cw")
    private String cw;
    @SerializedName("fullcode")
    private String fullcode;
    @SerializedName("mmbz")
    private String mmbz;
    /**
     * rate is text, not a number, so any arithmetic on it needs the caller to parse it first.
     */
    @SerializedName("rate")
    private String rate;
    @SerializedName("stkMktCode")
    private String stkMktCode;
    @SerializedName("stkName")
    private String stkName;
    /**
     * updateDate is a String, so no date format is checked during decoding.
     */
    @SerializedName("updateDate")
    private String updateDate;
    @SerializedName("wtsj")
    private String wtsj;
    @SerializedName("wtzt")
    private String wtzt;
    @SerializedName("zjzh")
    private String zjzh;
    @SerializedName("zuheName")
    private String zuheName;
    /**
     * zuheflag differs from zuheName only by case and type; it is an int that stays 0 when the key
     * is absent.
     */
    @SerializedName("zuheflag")
    private int zuheflag;

    public String getBlkName() {
        return blkName;
    }

    public void setBlkName(String blkName) {
        this.blkName = blkName;
    }

    public String getCjjg() {
        return cjjg;
    }

    public void setCjjg(String cjjg) {
        this.cjjg = cjjg;
    }

    public int getConcernCnt() {
        return concernCnt;
    }

    public void setConcernCnt(int concernCnt) {
        this.concernCnt = concernCnt;
    }

    public String getCw() {
        return cw;
    }

    public void setCw(String cw) {
        this.cw = cw;
    }

    public String getFullcode() {
        return fullcode;
    }

    public void setFullcode(String fullcode) {
        this.fullcode = fullcode;
    }

    public String getMmbz() {
        return mmbz;
    }

    public void setMmbz(String mmbz) {
        this.mmbz = mmbz;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getStkMktCode() {
        return stkMktCode;
    }

    public void setStkMktCode(String stkMktCode) {
        this.stkMktCode = stkMktCode;
    }

    public String getStkName() {
        return stkName;
    }

    public void setStkName(String stkName) {
        this.stkName = stkName;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getWtsj() {
        return wtsj;
    }

    public void setWtsj(String wtsj) {
        this.wtsj = wtsj;
    }

    public String getWtzt() {
        return wtzt;
    }

    public void setWtzt(String wtzt) {
        this.wtzt = wtzt;
    }

    public String getZjzh() {
        return zjzh;
    }

    public void setZjzh(String zjzh) {
        this.zjzh = zjzh;
    }

    public String getZuheName() {
        return zuheName;
    }

    public void setZuheName(String zuheName) {
        this.zuheName = zuheName;
    }

    public int getZuheflag() {
        return zuheflag;
    }

    public void setZuheflag(int zuheflag) {
        this.zuheflag = zuheflag;
    }
}
