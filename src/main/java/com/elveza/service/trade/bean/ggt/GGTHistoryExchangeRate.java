package com.elveza.service.trade.bean.ggt;

import java.io.Serializable;

/**
 * 港股通某一交易日的参考汇率：沪港通、深港通的买入和卖出汇率。
 */
public class GGTHistoryExchangeRate implements Serializable {
    public String TradeDate;
    public String BuyRateHG;
    public String BuyOutRateHG;
    public String BuyRateSG;
    public String BuyOutRateSG;

    public String getTradeDate() {
        return TradeDate;
    }

    public String getBuyRateHG() {
        return BuyRateHG;
    }

    public String getBuyOutRateHG() {
        return BuyOutRateHG;
    }

    public String getBuyRateSG() {
        return BuyRateSG;
    }

    public String getBuyOutRateSG() {
        return BuyOutRateSG;
    }
}
