package com.elveza.emlive.million.view.contract;

public interface InviteView {

    void onInviteCodeSuccess(String message);

    void onInviteCodeError(int errorCode, String msg);

    void onInviteNetworkError();
}
