package com.elveza.emlive.user.view;

import com.elveza.emlive.sdk.stock.model.StockEntity;
import java.util.List;

public interface StockSearchView {

    void onSearchResult(List<StockEntity> stocks, String emptyInfo);

    void onSearchError(String errorMsg);
}
