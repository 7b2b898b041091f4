package com.elveza.emlive.live.presenter;

/**
 * The red packet calls of a live room.
 */
public interface RedPacketPresenter {

    void grabRedPacket(int channelId, long redPacketId);

    void getGrabRedPacketList(long redPacketId);

    void release();
}
