package com.elveza.emlive.user.view.adapter;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.user.model.UserSimple;
import java.util.List;

public class RequestLoadMoreListener {

    public void initListeners() {
    }

    public void onLoadError() {
    }

    public void onUserSimpleListLoaded(List<UserSimple> userSimpleList, String errorMsg) {
    }

    public void onVideosLoaded(List<RecordEntity> videoEntityList, String errorMsg) {
    }

    public void onTotalCountLoaded(int count) {
    }

    public void onLoadFailed(String message, int code) {
    }

    public void removeLoadingView() {
    }

    public void showLoadError(String error) {
    }
}
