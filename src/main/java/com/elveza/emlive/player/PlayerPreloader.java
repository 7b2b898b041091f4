package com.elveza.emlive.player;

import android.content.Context;
import android.text.TextUtils;

import com.elveza.emlive.player.core.StreamPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * Players started before their play screen opens, by play url; the screen takes the one for its
 * url and goes on with it.
 */
public class PlayerPreloader {

    private static final Map<String, PreloadedPlayer> PLAYERS = new HashMap<>();

    /** Starts playing the url ahead of its screen. */
    public static synchronized void preload(Context context, String url) {
        if (TextUtils.isEmpty(url) || PLAYERS.containsKey(url)) {
            return;
        }
        StreamPlayer player = new StreamPlayer(context);
        if (player.startPlay(url, 1)) {
            PLAYERS.put(url, new PreloadedPlayer(player, url));
        } else {
            player.destroy();
        }
    }

    /** The player started for the url, now the caller's; null when there is none. */
    public static synchronized PreloadedPlayer take(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return PLAYERS.remove(url);
    }
}
