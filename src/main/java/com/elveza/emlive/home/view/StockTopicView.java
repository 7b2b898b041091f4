package com.elveza.emlive.home.view;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import java.util.List;

public interface StockTopicView {

    void onStockRecordsLoaded(List<RecordEntity> entities, String moreAction, boolean isRefresh);

    void onStockRecordsError(String moreAction);

    void onStockError();
}
