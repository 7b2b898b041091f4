package com.elveza.service.trade.common;

/**
 * 信用交易模式, code 为下单报文的买卖方向: 证券买入 "B"(与担保品买入页面相同), 证券卖出 "S", 现券还券 "H"
 */
public enum CreditTradeMode {
    zqmr("B", "证券买入"),
    zqmc("S", "证券卖出"),
    xqhq("H", "现券还券");

    private final String code;
    private final String label;

    CreditTradeMode(String code, String label) {
        this.code = code;
        this.label = label;
    }

    public String code() {
        return code;
    }

    public String label() {
        return label;
    }
}
