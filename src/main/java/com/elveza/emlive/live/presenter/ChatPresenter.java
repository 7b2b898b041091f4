package com.elveza.emlive.live.presenter;

public class ChatPresenter {

    public void release() {
    }

    public void openRedPacket(String arg0) {
    }
}
