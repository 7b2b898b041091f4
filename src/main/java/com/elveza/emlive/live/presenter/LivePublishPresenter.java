package com.elveza.emlive.live.presenter;

public class LivePublishPresenter {

    public void destroy() {
    }

    public void publish(String arg0, String arg1, String arg2, int arg3, int arg4, String arg5) {
    }
}
