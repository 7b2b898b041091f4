package com.elveza.emlive.live.presenter.impl;

import com.elveza.emlive.live.widget.GrabRedPacketDialog;

public class RedPacketPresenterImpl {

    public RedPacketPresenterImpl(GrabRedPacketDialog arg0) {
    }
}
