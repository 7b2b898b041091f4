package com.elveza.emlive.live.presenter.impl;

import android.os.Handler;
import android.os.Looper;

import com.elveza.emlive.live.presenter.HeartPresenter;
import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.Response;

/**
 * Gathers the hearts tapped in a room and sends their count once a second, so quick taps make
 * one call; the hearts of a room left go with it.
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
            ApiClient.post("channel/heart", ApiClient.params("channelid", channelId, "count", pending,
                    "heartindex", lastHeartIndex), Response.class, null);
        }
        pending = 0;
    }

    @Override
    public void reset() {
        handler.removeCallbacks(sendTask);
        pending = 0;
    }
}
