package com.elveza.emlive.live.view;

/**
 * A room screen that tells the live server it entered the room: a room that the server refuses
 * is closed.
 */
public interface LiveRoomView {

    void onEnterChannelFailed(int code, String message);
}
