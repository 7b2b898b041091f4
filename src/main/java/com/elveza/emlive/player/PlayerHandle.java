package com.elveza.emlive.player;

import android.support.v4.app.Fragment;

public class PlayerHandle {
    private Object player;
    private Fragment listener;

    public Object getPlayer() {
        return player;
    }

    public void setListener(Fragment listener) {
        this.listener = listener;
    }
}
