package com.elveza.emlive.live.presenter;

/**
 * The viewer's or anchor's presence in a room: tells the server the room was entered and left.
 */
public interface LiveRoomPresenter {

    void enterChannel(int channelId);

    void leaveChannel(int channelId);
}
