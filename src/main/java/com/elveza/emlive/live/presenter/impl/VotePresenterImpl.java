package com.elveza.emlive.live.presenter.impl;

import com.elveza.emlive.live.presenter.VotePresenter;
import com.elveza.emlive.live.view.LiveView;
import com.elveza.emlive.sdk.ApiClient;

/**
 * Sends a vote to the live server; a refused vote is shown as a tip.
 */
public class VotePresenterImpl implements VotePresenter {

    private final LiveView view;

    static class Result {
        int code;
        String msg;
    }

    public VotePresenterImpl(LiveView view) {
        this.view = view;
    }

    @Override
    public void vote(String opId, int channelId) {
        ApiClient.post("channel/vote", ApiClient.params("opid", opId, "channelid", channelId), Result.class,
                new ApiClient.ResultCallback<Result>() {
                    @Override
                    public void onResult(boolean ok, Result result) {
                        if (ok && result.code != 0 && view != null) {
                            view.showTip(result.msg);
                        }
                    }
                });
    }
}
