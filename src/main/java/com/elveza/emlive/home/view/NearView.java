package com.elveza.emlive.home.view;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.near.model.NearChannelEntity;
import com.elveza.emlive.sdk.near.model.NearPersonEntity;
import java.util.List;

/**
 * Each screen overrides the calls of its own job; the others are left empty.
 */
public interface NearView {

    default void onRecordsLoaded(List<RecordEntity> recordList, boolean isLoadMore) {
    }

    default void onRequestError(String errorMessage) {
    }

    default void onRequestFailed() {
    }

    default void refreshOnResume() {
    }

    default void pauseTimer() {
    }

    default void isRefreshDue() {
    }

    default void scheduleRefresh() {
    }

    default void onNearChannelsLoaded(List<NearChannelEntity> channels, String nextCursor, boolean hasMore, boolean visibleToUser) {
    }

    default void onNearChannelsError(String errorMessage) {
    }

    default void onNearPersonsLoaded(List<NearPersonEntity> persons, String nextCursor, boolean hasMore) {
    }

    default void onNearPersonsError(String errorMessage) {
    }

    default void onChannelsLoaded(List<NearChannelEntity> channels, String currentPage, boolean isRefresh, boolean isCityChanged) {
    }

    default void onLoadError(String errorMessage) {
    }

    default void onLoadStart() {
    }

    default void onNetworkError() {
    }

    default void onPersonsLoaded(List<NearPersonEntity> persons, String currentPage, boolean isRefresh) {
    }

    default void onMessage(String message) {
    }

    default void onFinish() {
    }

    default void onComplete() {
    }
}
