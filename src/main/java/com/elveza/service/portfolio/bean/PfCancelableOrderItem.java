/*
 * Read-only Gson bean for one order row: every value is a String with a getter and no setter, so
 * only deserialization fills it. Unannotated fields map from JSON keys equal to their names, while
 * code and name come from the double-underscore keys "__code" and "__name".
 */
package com.elveza.service.portfolio.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 交易记录 —— 可撤单委托
 *
 */
public class PfCancelableOrderItem {
    private String wtrq;
    private String wtsj;
    private String fullcode;
    private String mmflag;
    private String ztflag;
    private String wtjg;
    private String cjjg;
    private String wtsl;
    private String cjsl;
    private String wth;
    @SerializedName("__code")
    private String code;
    @SerializedName("__name")
    private String name;
    /**
     * Has no annotation, so the JSON key must be exactly "mktAndCode"; renaming this field breaks
     * the mapping.
     */
    private String mktAndCode;

    public String getWtrq() {
        return wtrq;
    }

    public String getWtsj() {
        return wtsj;
    }

    public String getFullcode() {
        return fullcode;
    }

    public String getMmflag() {
        return mmflag;
    }

    public String getZtflag() {
        return ztflag;
    }

    public String getWtjg() {
        return wtjg;
    }

    public String getCjjg() {
        return cjjg;
    }

    public String getWtsl() {
        return wtsl;
    }

    public String getCjsl() {
        return cjsl;
    }

    public String getWth() {
        return wth;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getMktAndCode() {
        return mktAndCode;
    }
}
