package com.elveza.emlive.player;

import android.content.Context;
import android.text.TextUtils;

import com.elveza.emlive.player.vod.VodPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * Record players made ahead of the record screen, by the url of the record's first file; the
 * screen takes the one for its url.
 */
public class PlayerFactory {

    private static final Map<String, PlayerHandle> HANDLES = new HashMap<>();

    /** Makes the player of a record before its screen opens. */
    public static synchronized void prepare(Context context, String url) {
        if (!TextUtils.isEmpty(url) && !HANDLES.containsKey(url)) {
            HANDLES.put(url, new PlayerHandle(new VodPlayer(context)));
        }
    }

    /** The player made for the url, now the caller's; null when there is none. */
    public static synchronized PlayerHandle create(String url) {
        return TextUtils.isEmpty(url) ? null : HANDLES.remove(url);
    }
}
