package com.elveza.emlive.sdk.redpacket.model;

public class GetGrabRedPacketListResponseData {
    private Object sendQfaceVersion;
    private int userGrabedDiamondNum;
    private boolean sendIsIdentified;
    private int grabedPacketCount;
    private int sendPacketCount;
    private int grabedDiamondNum;
    private java.util.List grabedUsersList;

    public Object getSendQfaceVersion() {
        return sendQfaceVersion;
    }

    public int getUserGrabedDiamondNum() {
        return userGrabedDiamondNum;
    }

    public boolean isSendIsIdentified() {
        return sendIsIdentified;
    }

    public int getGrabedPacketCount() {
        return grabedPacketCount;
    }

    public int getSendPacketCount() {
        return sendPacketCount;
    }

    public int getGrabedDiamondNum() {
        return grabedDiamondNum;
    }

    public void getSendDiamondNum() {
    }

    public java.util.List getGrabedUsersList() {
        return grabedUsersList;
    }
}
