package com.elveza.emlive.live.presenter;

/**
 * The likes ("hearts") the viewer sends in a room, gathered and sent together.
 */
public interface HeartPresenter {

    void setChannelId(int channelId);

    void sendHeart(int channelId, int heartIndex, long sendTime);

    void reset();
}
