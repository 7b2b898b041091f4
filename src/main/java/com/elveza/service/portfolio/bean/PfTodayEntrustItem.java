package com.elveza.service.portfolio.bean;

import java.io.Serializable;

/**
 * 组合数据 PfTodayEntrustItem
 */
public class PfTodayEntrustItem implements Serializable {
    private String canCancel;
    private String cjjg;
    private String cjsl;
    private String code;
    private String mktAndCode;
    private String mmflag;
    private String name;
    private String wth;
    private String wtjg;
    private String wtsj;
    private String wtsl;
    private String ztflag;

    public String getCanCancel() {
        return canCancel;
    }

    public void setCanCancel(String canCancel) {
        this.canCancel = canCancel;
    }

    public String getCjjg() {
        return cjjg;
    }

    public String getCjsl() {
        return cjsl;
    }

    public String getCode() {
        return code;
    }

    public String getMktAndCode() {
        return mktAndCode;
    }

    public String getMmflag() {
        return mmflag;
    }

    public String getName() {
        return name;
    }

    public String getWth() {
        return wth;
    }

    public String getWtjg() {
        return wtjg;
    }

    public String getWtsj() {
        return wtsj;
    }

    public String getWtsl() {
        return wtsl;
    }

    public String getZtflag() {
        return ztflag;
    }

    public void setZtflag(String ztflag) {
        this.ztflag = ztflag;
    }
}
