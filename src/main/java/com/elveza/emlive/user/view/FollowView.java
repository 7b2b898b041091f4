package com.elveza.emlive.user.view;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.user.model.User;

public interface FollowView {

    void onAddFollowSucceed(String message);

    void onAddFollowFailed(String message);

    void onCancelFollowSucceed(String message);

    void onCancelFollowFailed(String message);

    void onAddFollowNetWorkErr();

    void onCancelFollowNetWorkErr();

    void onFollowSucceed(String userId, int groupId);

    void onFollowFailed(String userId, String errorMessage, int errorCode);

    void onUnfollowSucceed(String userId, int groupId);

    void onUnfollowFailed(String error, int errorCode);

    void onFollowNetworkError(int errorCode);

    void onUnfollowNetworkError(int groupId);

    void onFollowAnchorSucceed(String userId);

    void onFollowAnchorFailed(String errorMessage);

    void onUnfollowAnchorSucceed(String error);

    void onUserInfoLoaded(User error, String errorCode);

    void onPaySucceed(RecordEntity errorMessage, String userId);

    void onPayFailed(String errorMessage);

    void onPayNetworkError();

    void onChargeStateLoaded(RecordEntity errorCode);

    void onChargeStateFailed(String errorCode);

    void onChargeStateNetworkError();
}
