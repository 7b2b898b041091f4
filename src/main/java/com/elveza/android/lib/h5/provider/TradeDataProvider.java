package com.elveza.android.lib.h5.provider;

import org.json.JSONArray;

/**
 * 交给H5的交易账户信息; H5Manager.addDataProvider把它当作
 * {@link com.elveza.android.lib.h5.delegate.TradeDataProvider}使用
 */
public interface TradeDataProvider {
    JSONArray getData();
}
