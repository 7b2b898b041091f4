package com.elveza.emlive.live.presenter;

public class RedPacketPresenter {

    public void release() {
    }

    public void grabRedPacket(int arg0, long arg1) {
    }

    public void getGrabRedPacketList(long arg0) {
    }
}
