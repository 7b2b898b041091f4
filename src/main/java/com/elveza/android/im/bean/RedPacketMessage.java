package com.elveza.android.im.bean;

/**
 * The JSON content of a red packet notice (user message type 21): who sent the packet and how
 * many diamonds this user grabbed from it.
 */
public class RedPacketMessage {
    private String senderUid;
    private String senderNickName;
    private int grabDiamondNum;

    public String getSenderUid() {
        return senderUid;
    }

    public String getSenderNickName() {
        return senderNickName;
    }

    public int getGrabDiamondNum() {
        return grabDiamondNum;
    }
}
