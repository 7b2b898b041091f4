package com.elveza.emlive.live.widget.gift;

/**
 * Told when the viewer picks the red packet in the gift panel, to open the red packet dialog.
 */
public interface RedPacketSendListener {

    void onSendRedPacket(int viewerCount, boolean isGroup);
}
