package com.elveza.emlive.home.view;

import com.elveza.emlive.sdk.channel.model.BannerItem;
import com.elveza.emlive.sdk.channel.model.HomePageOperation;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.near.model.NearChannelEntity;
import com.elveza.emlive.sdk.near.model.NearPersonEntity;
import java.util.List;

public interface HotHeaderView {

    void onRecordsLoaded(List<RecordEntity> records, boolean append, String errMsg);

    void onLoadError(String str);

    void onNetworkError();

    void onBannersLoaded(List<BannerItem> datas);

    void onBannerLoadFailed();

    void onBannerNetworkError();

    void onOperationsLoaded(List<HomePageOperation> datas);

    void onOperationsLoadFailed();

    void scrollToTopAndRefresh();

    void onNearPersonsLoaded(List<NearPersonEntity> entityList, String location, boolean equals);

    void onNearPersonsLoadFailed(String tips);

    void onNearPersonsNetworkError();

    void onNearChannelsLoaded(List<NearChannelEntity> entities, String topic, boolean hasMore, boolean refresh);

    void onNearChannelsLoadFailed(String str);

    void onNearChannelsNetworkError();

    void enableTopicFilter();

    void disableTopicFilter();

    void onNearPersonsFailed(String text);

    void onNearChannelsFailed(String text);

    void onNearPersonsLoadStart();

    void onNearChannelsLoadStart();
}
