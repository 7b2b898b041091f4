package com.elveza.emlive.user.view;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.user.model.UserSimple;

import java.util.List;

/**
 * Hears the lists of a user's page: the records, with their total, and users.
 */
public interface VideoListView {

    void onVideosLoaded(List<RecordEntity> videoEntityList, String errorMsg);

    void onVideosFailed(String errorMsg);

    void onVideosNetworkError();

    void onTotalCountLoaded(int count);

    void onUserSimpleListLoaded(List<UserSimple> userSimpleList, String errorMsg);

    void onLoadFailed(String message, int code);
}
