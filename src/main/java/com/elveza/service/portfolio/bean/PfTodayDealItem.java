package com.elveza.service.portfolio.bean;

import java.io.Serializable;

/**
 * 组合数据 PfTodayDealItem
 */
public class PfTodayDealItem implements Serializable {
    private String cjjg;
    private String cjrq;
    private String cjsj;
    private String cjsl;
    private String code;
    private String mmbz;
    private String name;

    public String getCjjg() {
        return cjjg;
    }

    public String getCjrq() {
        return cjrq;
    }

    public String getCjsj() {
        return cjsj;
    }

    public String getCjsl() {
        return cjsl;
    }

    public String getCode() {
        return code;
    }

    public String getMmbz() {
        return mmbz;
    }

    public String getName() {
        return name;
    }
}
