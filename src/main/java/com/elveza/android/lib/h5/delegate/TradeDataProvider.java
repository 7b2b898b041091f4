package com.elveza.android.lib.h5.delegate;

import org.json.JSONArray;

/**
 * 交给H5的交易账户信息
 */
public interface TradeDataProvider {
    JSONArray getTradeInfo();
}
