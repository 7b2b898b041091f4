package com.elveza.service.portfolio.bean.base;

/**
 * 跟踪组合的返回值,T 表示 Data 的类型和 Datas 列表的类型
 */
public class TrendPfDR<T> extends PfDR<T> {

    /**
     * These are added to the inherited PfDR fields. All three stay unparsed strings.
     */
    private String beatIndex; // 跑赢指数
    private String beatRate; // 跑赢比例
    private String profit; // 收益率， 指数 & 组合

    public String getBeatIndex() {
        return beatIndex;
    }

    public String getBeatRate() {
        return beatRate;
    }

    public String getProfit() {
        return profit;
    }
}
