package com.elveza.emlive.user.presenter.impl;

import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.user.view.BlackManagerView;

/**
 * Puts a user on the black list or takes them off it, from the user's page (and the room it was
 * opened from).
 */
public class BlackListPresenterImpl {

    private BlackManagerView view;
    private final String userId;

    static class Result {
        int code;
        String msg;
    }

    public BlackListPresenterImpl(BlackManagerView view, String userId) {
        this.view = view;
        this.userId = userId;
    }

    public void addBlack(int channelId) {
        ApiClient.post("blacklist/add", ApiClient.params("touid", userId, "channelid", channelId), Result.class,
                new ApiClient.ResultCallback<Result>() {
                    @Override
                    public void onResult(boolean ok, Result result) {
                        if (view == null) {
                            return;
                        }
                        if (!ok) {
                            view.onAddBlackNetworkError();
                        } else if (result.code == 0) {
                            view.onBlackSucceed(result.msg);
                        } else {
                            view.onAddBlackFailed(result.msg);
                        }
                    }
                });
    }

    public void removeBlack(int channelId) {
        ApiClient.post("blacklist/remove", ApiClient.params("touid", userId, "channelid", channelId), Result.class,
                new ApiClient.ResultCallback<Result>() {
                    @Override
                    public void onResult(boolean ok, Result result) {
                        if (view == null) {
                            return;
                        }
                        if (!ok) {
                            view.onRemoveBlackNetworkError();
                        } else if (result.code == 0) {
                            view.onRemoveBlackSucceed(result.msg);
                        } else {
                            view.onRemoveBlackFailed(result.msg);
                        }
                    }
                });
    }

    public void destroy() {
        view = null;
    }
}
