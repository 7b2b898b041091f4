package com.elveza.android.lib.h5.delegate;

import com.elveza.android.lib.h5.model.SelfStockH5JsonInfo;

import java.util.List;

/**
 * 交给H5的自选股和浏览记录
 */
public interface StockDataProvider {

    SelfStockH5JsonInfo getSelfStockInfo();

    List getHistoryList();

    List getRecentList();
}
