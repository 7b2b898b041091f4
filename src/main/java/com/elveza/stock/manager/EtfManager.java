package com.elveza.stock.manager;

import com.elveza.stock.util.StockMarketUtil;

/**
 * ETF 品种的判断: 沪市 51/56/58 开头、深市 159 开头的基金 (StockMarketUtil.isShSzEtf)
 */
public class EtfManager {

    public static boolean isEtfCode(String stockCodeWithMarket) {
        return StockMarketUtil.isShSzEtf(stockCodeWithMarket, -1);
    }
}
