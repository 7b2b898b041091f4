package com.elveza.emlive.home.presenter.impl;

import com.elveza.emlive.home.presenter.HomePresenter;
import com.elveza.emlive.home.view.HomeView;
import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.version.VersionEvent;

import de.greenrobot.event.EventBus;

/**
 * Asks the server about the channel the anchor left open; a channel still live goes to the
 * home screen, which offers to continue it. As the home starts it has the home check for a newer
 * version, and tells it when the update's download fails (VersionEvent from UpdateApkService).
 */
public class HomePresenterImpl extends HomePresenter {

    private HomeView view;

    static class ChannelResult {
        int code;
        Channel data;
    }

    public HomePresenterImpl(HomeView view) {
        this.view = view;
        EventBus.getDefault().register(this);
        view.refreshVersion();
    }

    public void onEventMainThread(VersionEvent event) {
        if (view == null) {
            return;
        }
        if (event.type == VersionEvent.TYPE_DOWNLOAD_FAILED) {
            view.onDownloadFailed();
        } else if (event.type == VersionEvent.TYPE_VERIFY_FAILED) {
            view.onDownloadError();
        }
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
        EventBus.getDefault().unregister(this);
        view = null;
    }
}
