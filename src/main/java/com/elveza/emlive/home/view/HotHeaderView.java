package com.elveza.emlive.home.view;

import com.elveza.emlive.sdk.channel.model.BannerItem;
import com.elveza.emlive.sdk.channel.model.HomePageOperation;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.near.model.NearChannelEntity;
import com.elveza.emlive.sdk.near.model.NearPersonEntity;
import java.util.List;

/**
 * The live home's lists as their presenters see them: records, banners, operations, and the near
 * persons and channels. Each list overrides the calls of its own job; the others are left empty.
 */
public interface HotHeaderView {

    default void onRecordsLoaded(List<RecordEntity> records, boolean append, String errMsg) {
    }

    default void onLoadError(String str) {
    }

    default void onNetworkError() {
    }

    default void onBannersLoaded(List<BannerItem> datas) {
    }

    default void onBannerLoadFailed() {
    }

    default void onBannerNetworkError() {
    }

    default void onOperationsLoaded(List<HomePageOperation> datas) {
    }

    default void onOperationsLoadFailed() {
    }

    default void scrollToTopAndRefresh() {
    }

    default void onNearPersonsLoaded(List<NearPersonEntity> entityList, String location, boolean equals) {
    }

    default void onNearPersonsLoadFailed(String tips) {
    }

    default void onNearPersonsNetworkError() {
    }

    default void onNearChannelsLoaded(List<NearChannelEntity> entities, String topic, boolean hasMore, boolean refresh) {
    }

    default void onNearChannelsLoadFailed(String str) {
    }

    default void onNearChannelsNetworkError() {
    }

    default void enableTopicFilter() {
    }

    default void disableTopicFilter() {
    }

    default void onNearPersonsFailed(String text) {
    }

    default void onNearChannelsFailed(String text) {
    }

    default void onNearPersonsLoadStart() {
    }

    default void onNearChannelsLoadStart() {
    }
}
