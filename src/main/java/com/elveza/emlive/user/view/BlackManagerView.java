package com.elveza.emlive.user.view;

public interface BlackManagerView {

    void onBlackSucceed(String message);

    void onRemoveBlackSucceed(String message);

    void onAddBlackFailed(String errorMsg);

    void onRemoveBlackFailed(String errorMsg);

    void onAddBlackNetworkError();

    void onRemoveBlackNetworkError();
}
