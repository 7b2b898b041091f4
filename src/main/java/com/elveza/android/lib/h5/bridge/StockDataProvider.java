package com.elveza.android.lib.h5.bridge;

import com.elveza.android.lib.h5.model.SelfStockH5JsonInfo;

import java.util.List;

/**
 * 宿主提供的股票数据, 以宿主的名字声明; {@link com.elveza.android.lib.h5.delegate.StockDataProvider}
 * 的方法交给这些名字: 自选股信息, 搜索历史(history)和最近浏览(recent)
 */
public interface StockDataProvider extends com.elveza.android.lib.h5.delegate.StockDataProvider {

    SelfStockH5JsonInfo getSelfStockJson();

    List<? extends SelfStockH5JsonInfo> getRecentSearchStocks();

    List<? extends SelfStockH5JsonInfo> getRecentlyViewedStocks();

    @Override
    default SelfStockH5JsonInfo getSelfStockInfo() {
        return getSelfStockJson();
    }

    @Override
    default List getHistoryList() {
        return getRecentSearchStocks();
    }

    @Override
    default List getRecentList() {
        return getRecentlyViewedStocks();
    }
}
