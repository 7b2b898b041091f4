package com.elveza.emlive.user.view;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import java.util.List;

public interface RecordListView {

    void initTitle();

    void handleBack();

    void initListeners();

    void onRecordsLoaded(List<RecordEntity> recordList, String message);

    void onLoadError(String error);

    void onNetworkError();

    void onCountUpdated(int count);

    void onStatusUpdated(String recordId, int status);

    void onProgressUpdated(int progress);

    void showEmptyTip();

    void enterEditMode();
}
