package com.elveza.service.news.bean;

/**
 * 资讯中关联股票的行情：代码、名称、涨跌幅和最新价（原始整数值）。
 */
public class News7x24HQData {
    private String code;
    private String name;
    private double parentChg;
    private int lastPrice;

    public News7x24HQData(String code, String name, double parentChg, int lastPrice) {
        this.code = code;
        this.name = name;
        this.parentChg = parentChg;
        this.lastPrice = lastPrice;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public double getParentChg() {
        return parentChg;
    }

    public int getLastPrice() {
        return lastPrice;
    }
}
