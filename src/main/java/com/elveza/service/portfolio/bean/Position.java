package com.elveza.service.portfolio.bean;

import java.io.Serializable;

/**
 * 实盘组合持仓的一只股票：名称、代码、成本价、最新价、收益率与仓位
 */
public class Position implements Serializable {
    private String __name;
    private String __code;
    private String __zxjg;
    private String cbj;
    private String webYkRate;
    private String holdPos;
    private String stkMktCode;

    public String get__name() {
        return __name;
    }

    public String get__code() {
        return __code;
    }

    public String get__zxjg() {
        return __zxjg;
    }

    public String getCbj() {
        return cbj;
    }

    public String getWebYkRate() {
        return webYkRate;
    }

    public String getHoldPos() {
        return holdPos;
    }

    public String getStkMktCode() {
        return stkMktCode;
    }
}
