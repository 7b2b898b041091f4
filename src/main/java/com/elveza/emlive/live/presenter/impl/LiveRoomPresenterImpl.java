package com.elveza.emlive.live.presenter.impl;

import com.elveza.emlive.live.presenter.LiveRoomPresenter;
import com.elveza.emlive.sdk.ApiClient;

/**
 * Tells the live server that the room was entered and left; the server counts the room's people
 * from these calls. A negative id (no room) sends nothing.
 */
public class LiveRoomPresenterImpl implements LiveRoomPresenter {

    static class Result {
        int code;
        String msg;
    }

    public LiveRoomPresenterImpl(Object view) {
    }

    @Override
    public void enterChannel(int channelId) {
        if (channelId >= 0) {
            ApiClient.post("room/enter", ApiClient.params("channelid", channelId), Result.class, null);
        }
    }

    @Override
    public void leaveChannel(int channelId) {
        if (channelId >= 0) {
            ApiClient.post("room/leave", ApiClient.params("channelid", channelId), Result.class, null);
        }
    }
}
