package com.elveza.emlive.live.presenter;

/**
 * The chat of a live room: opening a red packet posted in it.
 */
public interface ChatPresenter {

    void openRedPacket(long redPacketId);

    void release();
}
