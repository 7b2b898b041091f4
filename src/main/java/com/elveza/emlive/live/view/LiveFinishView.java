package com.elveza.emlive.live.view;

import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import java.util.List;

public interface LiveFinishView {

    void bindViews();

    void onChannelLoaded(Channel chanelDetail);

    void showToast(String messageToShow);

    void onChannelUpdated(Channel chanelDetail);

    void showError(String message);

    void showErrorAndExit(String message);

    void showWarning(String message);

    void onChannelChanged(Channel chanelDetail);

    void showInfo(String message);

    void showShareReward(GetShareRewardResponse obj);

    void onShareSuccess(int type);

    void onShareStart();

    void onShareException(Exception e);

    void onShareCancel();

    void onShareInterrupted();

    void onSceneChanged(String scene);

    void onPageReady();

    void onPageHidden();

    void onUrlLoaded(String url);

    void onRetry();

    void dismissProgress();

    void onRecordsLoaded(List<RecordEntity> records);

    void showNotice(String message);
}
