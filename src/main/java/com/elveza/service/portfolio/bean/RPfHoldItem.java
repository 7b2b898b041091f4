package com.elveza.service.portfolio.bean;

import java.io.Serializable;

/**
 * 组合持仓股票的一行；作为饼图的一块时取名称与比例
 */
public class RPfHoldItem implements IPfPieInfo, Serializable {
    private String cbj;
    private String code;
    private String holdPos;
    private String name;
    private String rate;
    private String stkMktCode;
    private String webYkRate;
    private String zxjg;

    public String getCbj() {
        return cbj;
    }

    public String getCode() {
        return code;
    }

    public String getHoldPos() {
        return holdPos;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getWebYkRate() {
        return webYkRate;
    }

    public String getZxjg() {
        return zxjg;
    }
}
