package com.elveza.emlive.home.presenter.impl;

import android.app.Fragment;


public class SuggestHandler {
    private Object suggestCallback;

    private boolean enabled;

    public interface SuggestCallback {
    }

    public SuggestHandler(Fragment arg0) {
    }

    public void setSuggestCallback(Object suggestCallback) {
        this.suggestCallback = suggestCallback;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
