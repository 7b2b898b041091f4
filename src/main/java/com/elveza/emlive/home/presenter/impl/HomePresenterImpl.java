package com.elveza.emlive.home.presenter.impl;

import com.elveza.emlive.home.presenter.HomePresenter;
import com.elveza.emlive.home.view.HomeView;
import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.channel.model.Channel;

/**
 * Asks the server about the channel the anchor left open; a channel still live goes to the
 * home screen, which offers to continue it.
 */
public class HomePresenterImpl extends HomePresenter {

    private HomeView view;

    static class ChannelResult {
        int code;
        Channel data;
    }

    public HomePresenterImpl(HomeView view) {
        this.view = view;
    }

    @Override
    public void loadChannel(int channelId) {
        ApiClient.post("channel/info", ApiClient.params("channelid", channelId), ChannelResult.class,
                new ApiClient.ResultCallback<ChannelResult>() {
                    @Override
                    public void onResult(boolean ok, ChannelResult result) {
                        if (view != null && ok && result.code == 0 && result.data != null) {
                            view.onChannelChanged(result.data);
                        }
                    }
                });
    }

    @Override
    public void destroy() {
        view = null;
    }
}
