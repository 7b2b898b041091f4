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

    void onChannelsLoaded(List<NearChannelEntity> channels, String currentPage, boolean isRefresh, boolean isCityChanged);

    void onLoadError(String errorMessage);

    void onLoadStart();

    void onNetworkError();

    void onPersonsLoaded(List<NearPersonEntity> persons, String currentPage, boolean isRefresh);

    void onMessage(String message);

    void onFinish();

    void onComplete();
}
