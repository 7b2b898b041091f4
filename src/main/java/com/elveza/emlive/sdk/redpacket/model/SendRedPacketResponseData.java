package com.elveza.emlive.sdk.redpacket.model;

/**
 * Result of sending a red packet: its id and the sender's balance after it.
 */
public class SendRedPacketResponseData {
    private long redPacketId;
    private long myCurrentDiamond;

    public long getRedPacketId() {
        return redPacketId;
    }

    public long getMyCurrentDiamond() {
        return myCurrentDiamond;
    }
}
