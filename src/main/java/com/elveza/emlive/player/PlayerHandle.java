package com.elveza.emlive.player;

import android.support.v4.app.Fragment;

/**
 * A player made ahead of its screen, and the screen that takes it.
 */
public class PlayerHandle {
    private final Object player;
    private Fragment listener;

    public PlayerHandle(Object player) {
        this.player = player;
    }

    public Object getPlayer() {
        return player;
    }

    public Fragment getListener() {
        return listener;
    }

    public void setListener(Fragment listener) {
        this.listener = listener;
    }
}
