package com.elveza.emlive.live.presenter.impl;

import com.elveza.emlive.live.presenter.ReleasePresenter;
import com.elveza.emlive.live.view.LiveReleaseView;
import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.channel.model.ChannelLabel;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the live server for the channel labels of the signed-in anchor; a refusal comes back with
 * the server's message.
 */
public class ReleasePresenterImpl extends ReleasePresenter {

    private LiveReleaseView view;

    static class LabelsResult {
        int code;
        String msg;
        List<ChannelLabel> data;
    }

    public ReleasePresenterImpl(LiveReleaseView view) {
        this.view = view;
    }

    @Override
    public void loadChannelLabels() {
        ApiClient.post("channel/labels", ApiClient.params(), LabelsResult.class,
                new ApiClient.ResultCallback<LabelsResult>() {
                    @Override
                    public void onResult(boolean ok, LabelsResult result) {
                        if (view == null) {
                            return;
                        }
                        if (!ok) {
                            view.onLoadError();
                        } else if (result.code == 0) {
                            view.onLabelsLoaded(result.data != null ? result.data : new ArrayList<ChannelLabel>());
                        } else {
                            view.onLabelsFailed(result.msg);
                        }
                    }
                });
    }

    @Override
    public void destroy() {
        view = null;
    }
}
