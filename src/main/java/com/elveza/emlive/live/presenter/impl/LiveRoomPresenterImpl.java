package com.elveza.emlive.live.presenter.impl;

import com.elveza.emlive.live.presenter.LiveRoomPresenter;
import com.elveza.emlive.live.view.LiveRoomView;
import com.elveza.emlive.sdk.ApiClient;

/**
 * Tells the live server that the room was entered and left; the server counts the room's people
 * from these calls, and a room that it refuses to enter goes back to the room's view. A negative
 * id (no room) sends nothing.
 */
public class LiveRoomPresenterImpl implements LiveRoomPresenter {

    static class Result {
        int code;
        String msg;
    }

    private final LiveRoomView view;

    public LiveRoomPresenterImpl(Object view) {
        this.view = view instanceof LiveRoomView ? (LiveRoomView) view : null;
    }

    @Override
    public void enterChannel(int channelId) {
        if (channelId >= 0) {
            ApiClient.post("room/enter", ApiClient.params("channelid", channelId), Result.class,
                    new ApiClient.ResultCallback<Result>() {
                        @Override
                        public void onResult(boolean ok, Result result) {
                            if (ok && result.code != 0 && view != null) {
                                view.onEnterChannelFailed(result.code, result.msg);
                            }
                        }
                    });
        }
    }

    @Override
    public void leaveChannel(int channelId) {
        if (channelId >= 0) {
            ApiClient.post("room/leave", ApiClient.params("channelid", channelId), Result.class, null);
        }
    }
}
