package com.elveza.emlive.live.presenter.impl;

import com.elveza.emlive.live.presenter.GagPresenter;
import com.elveza.emlive.live.view.LiveView;
import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.im.model.GagOnChannelUsersItem;
import com.google.gson.Gson;

import java.util.List;

/**
 * Mutes and unmutes viewers through the live server.
 */
public class GagPresenterImpl implements GagPresenter {

    private static final Gson GSON = new Gson();

    private LiveView view;

    static class Result {
        int code;
        String msg;
    }

    public GagPresenterImpl(LiveView view) {
        this.view = view;
    }

    @Override
    public void gag(int channelId, List<GagOnChannelUsersItem> users) {
        ApiClient.post("channel/gag", ApiClient.params("channelid", channelId, "users", GSON.toJson(users)), Result.class,
                new ApiClient.ResultCallback<Result>() {
                    @Override
                    public void onResult(boolean ok, Result result) {
                        if (view == null) {
                            return;
                        }
                        if (ok && result.code == 0) {
                            view.onGagOnSucceed();
                        } else {
                            view.onGagOnFailed(ok ? result.msg : null);
                        }
                    }
                });
    }

    @Override
    public void unmute(int channelId, List<String> userIds) {
        ApiClient.post("channel/ungag", ApiClient.params("channelid", channelId, "users", GSON.toJson(userIds)), Result.class,
                new ApiClient.ResultCallback<Result>() {
                    @Override
                    public void onResult(boolean ok, Result result) {
                        if (view == null) {
                            return;
                        }
                        if (ok && result.code == 0) {
                            view.onGagOffSucceed();
                        } else {
                            view.onGagOffFailed(ok ? result.msg : null);
                        }
                    }
                });
    }

    @Override
    public void release() {
        view = null;
    }
}
