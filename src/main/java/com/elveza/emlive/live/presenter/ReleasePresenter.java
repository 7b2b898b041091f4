package com.elveza.emlive.live.presenter;

public class ReleasePresenter {

    public void loadChannelLabels() {
    }

    public void destroy() {
    }
}
