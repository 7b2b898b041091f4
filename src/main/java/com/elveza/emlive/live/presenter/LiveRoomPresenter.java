package com.elveza.emlive.live.presenter;

public class LiveRoomPresenter {

    public void enterChannel(int arg0) {
    }

    public void leaveChannel(int arg0) {
    }
}
