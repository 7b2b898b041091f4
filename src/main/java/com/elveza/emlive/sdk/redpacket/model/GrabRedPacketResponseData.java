package com.elveza.emlive.sdk.redpacket.model;

public class GrabRedPacketResponseData {
    private Object myCurrentDiamond;

    public void getGrabDiamondNum() {
    }

    public Object getMyCurrentDiamond() {
        return myCurrentDiamond;
    }
}
