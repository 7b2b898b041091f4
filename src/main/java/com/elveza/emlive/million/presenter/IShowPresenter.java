package com.elveza.emlive.million.presenter;

public class IShowPresenter {
    private boolean testMode;

    public void refresh() {
    }

    public void release() {
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }
}
