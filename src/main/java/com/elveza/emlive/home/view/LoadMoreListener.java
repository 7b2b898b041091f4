package com.elveza.emlive.home.view;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import java.util.List;

public interface LoadMoreListener {

    void onRecordsLoaded(List<RecordEntity> entities, String moreAction, boolean isRefresh);
}
