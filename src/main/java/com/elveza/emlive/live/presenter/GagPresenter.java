package com.elveza.emlive.live.presenter;

import java.util.List;

public class GagPresenter {

    public void release() {
    }

    public void unmute(int arg0, List arg1) {
    }

    public void gag(int arg0, List arg1) {
    }
}
