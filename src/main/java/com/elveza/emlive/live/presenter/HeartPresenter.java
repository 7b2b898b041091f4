package com.elveza.emlive.live.presenter;

public class HeartPresenter {
    private int channelId;

    public void sendHeart(int arg0, int arg1, long arg2) {
    }

    public void reset() {
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }
}
