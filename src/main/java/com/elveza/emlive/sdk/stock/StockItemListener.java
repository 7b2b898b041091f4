package com.elveza.emlive.sdk.stock;

import com.elveza.emlive.sdk.stock.model.StockEntity;
import java.util.List;

public interface StockItemListener {

    void onStockClick(StockEntity stockEntity);

    void onStockChildClick(boolean isFollowClick, StockEntity entity, int pos, int botton);

    void onStocksLoaded(List<StockEntity> stocks, String moreAction, boolean isRefresh);

    void onStocksError(String moreAction);

    void onVideoSelectChanged(boolean isSelected, StockEntity stockInfo, int x, int y);

    void onMoreResult(List<StockEntity> stocks, String emptyInfo, boolean isHasMore);

    void onLoadError(String errorMsg);

    void onLoadFailed();
}
