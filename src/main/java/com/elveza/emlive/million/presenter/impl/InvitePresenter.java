package com.elveza.emlive.million.presenter.impl;

import com.elveza.emlive.million.presenter.IInvitePresenter;
import com.elveza.emlive.million.view.contract.InviteView;
import com.elveza.emlive.sdk.ApiClient;

/**
 * Hands an invite code to the live server.
 */
public class InvitePresenter implements IInvitePresenter {

    private InviteView view;

    static class Result {
        int code;
        String msg;
    }

    public InvitePresenter(InviteView view) {
        this.view = view;
    }

    @Override
    public void sendInvite(String inviteCode) {
        ApiClient.post("million/invite", ApiClient.params("invitecode", inviteCode), Result.class,
                new ApiClient.ResultCallback<Result>() {
                    @Override
                    public void onResult(boolean ok, Result result) {
                        if (view == null) {
                            return;
                        }
                        if (!ok) {
                            view.onInviteNetworkError();
                        } else if (result.code == 0) {
                            view.onInviteCodeSuccess(result.msg);
                        } else {
                            view.onInviteCodeError(result.code, result.msg);
                        }
                    }
                });
    }

    @Override
    public void release() {
        view = null;
    }
}
