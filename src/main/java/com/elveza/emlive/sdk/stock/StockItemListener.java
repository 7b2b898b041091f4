package com.elveza.emlive.sdk.stock;

import com.elveza.emlive.sdk.stock.model.StockEntity;
import java.util.List;

/**
 * Each screen overrides the calls of its own job; the others are left empty.
 */
public interface StockItemListener {

    void onStockClick(StockEntity stockEntity);

    default void onStockChildClick(boolean isFollowClick, StockEntity entity, int pos, int botton) {
    }

    default void onStocksLoaded(List<StockEntity> stocks, String moreAction, boolean isRefresh) {
    }

    default void onStocksError(String moreAction) {
    }

    default void onVideoSelectChanged(boolean isSelected, StockEntity stockInfo, int x, int y) {
    }

    default void onMoreResult(List<StockEntity> stocks, String emptyInfo, boolean isHasMore) {
    }

    default void onLoadError(String errorMsg) {
    }

    default void onLoadFailed() {
    }
}
