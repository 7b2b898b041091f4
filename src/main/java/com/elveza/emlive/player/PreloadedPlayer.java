package com.elveza.emlive.player;

import com.elveza.emlive.player.core.StreamPlayer;
import android.support.v4.app.Fragment;

/**
 * A player started ahead of its screen, with the url it plays.
 */
public class PreloadedPlayer {
    private final StreamPlayer player;
    private final String url;
    private Fragment listener;

    public PreloadedPlayer(StreamPlayer player, String url) {
        this.player = player;
        this.url = url;
    }

    public StreamPlayer getPlayer() {
        return player;
    }

    public String getUrl() {
        return url;
    }

    public Fragment getListener() {
        return listener;
    }

    public void setListener(Fragment listener) {
        this.listener = listener;
    }
}
