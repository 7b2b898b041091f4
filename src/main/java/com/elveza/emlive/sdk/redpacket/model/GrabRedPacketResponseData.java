package com.elveza.emlive.sdk.redpacket.model;

/**
 * Result of grabbing a red packet: the amount grabbed and the balance after it.
 */
public class GrabRedPacketResponseData {
    private long myCurrentDiamond;
    private int grabDiamondNum;

    public long getMyCurrentDiamond() {
        return myCurrentDiamond;
    }

    public int getGrabDiamondNum() {
        return grabDiamondNum;
    }
}
