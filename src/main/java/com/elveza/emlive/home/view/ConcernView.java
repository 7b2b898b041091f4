package com.elveza.emlive.home.view;

import com.elveza.emlive.sdk.channel.model.RecordListResponse;

public interface ConcernView {

    void onRecordsLoaded(RecordListResponse recordListResponse, boolean firstLoad, String loadTime);

    void onLoadError(String str);

    void onNetworkError();
}
