package com.elveza.emlive.sdk.stock;

import com.elveza.emlive.sdk.stock.model.StockEntity;
import java.util.List;

public interface StockItemListener {

    void onStockClick(StockEntity stockEntity);

    void onStockChildClick(boolean isFollowClick, StockEntity entity, int pos, int botton);

    void onStocksLoaded(List<StockEntity> stocks, String moreAction, boolean isRefresh);

    void onStocksError(String moreAction);
}
