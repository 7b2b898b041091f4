package com.elveza.service.portfolio.bean;

import java.io.Serializable;

/**
 * 组合数据 VPfHisEntrustItem
 */
public class VPfHisEntrustItem implements Serializable {
    private String cjjg;
    private String cjsl;
    private String mmflag;
    private String name;
    private String wtjg;
    private String wtrq;
    private String wtsj;
    private String wtsl;
    private String ztflag;

    public String getCjjg() {
        return cjjg;
    }

    public String getCjsl() {
        return cjsl;
    }

    public String getMmflag() {
        return mmflag;
    }

    public String getName() {
        return name;
    }

    public String getWtjg() {
        return wtjg;
    }

    public String getWtrq() {
        return wtrq;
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
}
