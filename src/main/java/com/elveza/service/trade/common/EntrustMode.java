package com.elveza.service.trade.common;

/**
 * 港股通委托的买卖类别, 普通 A 股的买卖类别取自 EntrustTypeDict
 */
public enum EntrustMode {
    HK_B("0B"),// 港股通买入
    HK_S("0S");// 港股通卖出

    private final String text;

    EntrustMode(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
