package com.elveza.emlive.player;

import com.elveza.emlive.player.core.StreamPlayer;
import android.support.v4.app.Fragment;

public class PreloadedPlayer {
    private StreamPlayer player;
    private Fragment listener;

    public StreamPlayer getPlayer() {
        return player;
    }

    public void setListener(Fragment listener) {
        this.listener = listener;
    }
}
