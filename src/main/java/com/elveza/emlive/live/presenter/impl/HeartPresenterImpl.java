package com.elveza.emlive.live.presenter.impl;

import android.os.Handler;
import android.os.Looper;

import com.elveza.emlive.live.presenter.HeartPresenter;
import com.elveza.emlive.live.view.LiveActionListener;
import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.Response;

/**
 * Gathers the hearts tapped in a room and sends their count once a second, so quick taps make
 * one call; the hearts of a room left go with it. The screen hears whether the server took them,
 * with the heart last tapped.
 */
public class HeartPresenterImpl implements HeartPresenter {

    private static final long SEND_DELAY_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Object view;
    private int channelId = -1;
    private int pending;
    private int lastHeartIndex;

    private final Runnable sendTask = new Runnable() {
        @Override
        public void run() {
            flush();
        }
    };

    public HeartPresenterImpl(Object view) {
        this.view = view;
    }

    @Override
    public void setChannelId(int channelId) {
        if (this.channelId != channelId) {
            flush();
        }
        this.channelId = channelId;
    }

    @Override
    public void sendHeart(int channelId, int heartIndex, long sendTime) {
        setChannelId(channelId);
        pending++;
        lastHeartIndex = heartIndex;
        handler.removeCallbacks(sendTask);
        handler.postDelayed(sendTask, SEND_DELAY_MS);
    }

    private void flush() {
        handler.removeCallbacks(sendTask);
        if (pending > 0 && channelId >= 0) {
            final int heartIndex = lastHeartIndex;
            ApiClient.post("channel/heart", ApiClient.params("channelid", channelId, "count", pending,
                    "heartindex", heartIndex), Response.class, new ApiClient.ResultCallback<Response>() {
                @Override
                public void onResult(boolean ok, Response response) {
                    if (!(view instanceof LiveActionListener)) {
                        return;
                    }
                    if (ok) {
                        ((LiveActionListener) view).onLikeResult(response.getResult() == 1, heartIndex);
                    } else {
                        ((LiveActionListener) view).onLikeFailed();
                    }
                }
            });
        }
        pending = 0;
    }

    @Override
    public void reset() {
        handler.removeCallbacks(sendTask);
        pending = 0;
    }
}
