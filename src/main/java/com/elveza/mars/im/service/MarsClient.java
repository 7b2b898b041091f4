package com.elveza.mars.im.service;

import android.os.Handler;

public class MarsClient {
    private Handler handler;

    public MarsClient(MarsServiceNative arg0, LivenessUploadTask arg1) {
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void start() {
    }
}
