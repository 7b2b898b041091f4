package com.elveza.emlive.live.presenter;

public class VodPresenter {

    public void loadRecord(int arg0, String arg1) {
    }

    public void release() {
    }
}
