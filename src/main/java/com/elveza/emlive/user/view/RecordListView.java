package com.elveza.emlive.user.view;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import java.util.List;

/**
 * The anchor's record list screen as its presenter sees it: the records, their count and upload
 * state, and the load failures.
 */
public interface RecordListView {

    void onRecordsLoaded(List<RecordEntity> recordList, String message);

    void onLoadError(String error);

    void onNetworkError();

    void onCountUpdated(int count);

    void onStatusUpdated(String recordId, int status);

    void onProgressUpdated(int progress);

    void showEmptyTip();
}
