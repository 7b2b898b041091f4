package com.elveza.emlive.home.view;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.near.model.NearChannelEntity;
import com.elveza.emlive.sdk.near.model.NearPersonEntity;
import java.util.List;

public interface NearView {

    void onRecordsLoaded(List<RecordEntity> recordList, boolean isLoadMore);

    void onRequestError(String errorMessage);

    void onRequestFailed();

    void refreshOnResume();

    void pauseTimer();

    void isRefreshDue();

    void scheduleRefresh();

    void onNearChannelsLoaded(List<NearChannelEntity> channels, String nextCursor, boolean hasMore, boolean visibleToUser);

    void onNearChannelsError(String errorMessage);

    void onNearPersonsLoaded(List<NearPersonEntity> persons, String nextCursor, boolean hasMore);

    void onNearPersonsError(String errorMessage);
}
