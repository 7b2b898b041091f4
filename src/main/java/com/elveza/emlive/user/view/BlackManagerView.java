package com.elveza.emlive.user.view;

import com.elveza.emlive.sdk.user.model.UserSimple;
import java.util.List;

public interface BlackManagerView {

    void onBlackSucceed(String message);

    void onRemoveBlackSucceed(String message);

    void onAddBlackFailed(String errorMsg);

    void onRemoveBlackFailed(String errorMsg);

    void onAddBlackNetworkError();

    void onRemoveBlackNetworkError();

    void onUserListLoaded(List<UserSimple> userList, String msg);

    void onLoadError(String msg);

    void showNetworkError();

    void onNotice(String msg);

    void onRemoveSucceeded(String msg);

    void onRemoveFailed(String msg);

    void onRemoveError(String msg);

    void onNetworkError();

    void onLoadFailed();

    void onVideosFailed(String errorMsg);

    void onVideosNetworkError();
}
