package com.elveza.android.base.stock;

/**
 * Takes the quick-trade info that each price push carries (the stock page's trade panel).
 */
public interface TradeInfoReceiver {

    /**
     * @param tradeType  the push's trade type (0 when it has none)
     * @param tradeExtra the push's extra trade text
     * @param tradeParam the push's trade parameter
     */
    void updateTradeInfo(int tradeType, String tradeExtra, String tradeParam);
}
