package com.elveza.service.trade.common;

/**
 * 信用交易类型, code 为下单和查询报文里的信用委托类别: 融资买入 "a"、买券还券 "B"、担保品买入 "6"、
 * 担保品卖出 "7"、融券卖出 "A"、卖券还款 "b" 与融资融券页面直接填写的类别相同; 现券还券不经撮合, 用 "C"
 */
public enum CreditTradeType {
    rzmr("a", "融资买入"),
    mqhq("B", "买券还券"),
    mrdbp("6", "担保品买入"),
    mcdbp("7", "担保品卖出"),
    rqmc("A", "融券卖出"),
    mqhk("b", "卖券还款"),
    xqhq("C", "现券还券");

    private final String code;
    private final String label;

    CreditTradeType(String code, String label) {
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
