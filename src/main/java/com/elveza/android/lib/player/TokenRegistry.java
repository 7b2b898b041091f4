/*
 * Singleton registry mapping token ids to pending requests, each holding a player and a weakly
 * held restorer. createToken stores a request and returns an EMMediaToken with its id and the
 * player's data source. takeRequest removes the entry as it returns it, so an id can be taken only
 * once, and release takes the request and releases its player. Every method synchronizes on the
 * one instance.
 */
package com.elveza.android.lib.player;

import android.os.SystemClock;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

class TokenRegistry {
    private static final TokenRegistry INSTANCE = new TokenRegistry();

    private final Map<String, PendingRequest> tokens = new HashMap<>();

    private TokenRegistry() {
    }

    static TokenRegistry getInstance() {
        return INSTANCE;
    }

    synchronized EMMediaToken createToken(DefaultVideoPlayer player, VideoPlayer.TokenRestorer callbacks) {
        final PendingRequest request = new PendingRequest(player, callbacks);
        tokens.put(request.id, request);
        return new EMMediaToken(request.id, player.getDataSource());
    }

    synchronized PendingRequest takeRequest(String tokenId) {
        return tokens.remove(tokenId);
    }

    synchronized void release(String tokenId) {
        final PendingRequest request = takeRequest(tokenId);
        if (request != null)
            request.dataSource.release();
    }

    static class PendingRequest {
        /**
         * The id joins the request's identity hash with the uptime in milliseconds, so two
         * requests share an id only if both parts collide.
         */
        final String id = "@" + System.identityHashCode(this) + "_" + SystemClock.elapsedRealtime();
        final DefaultVideoPlayer dataSource;
        /**
         * Weakly held, so the registry does not keep the restorer alive; get() may return null
         * once it is collected.
         */
        final WeakReference<VideoPlayer.TokenRestorer> callbacks;

        PendingRequest(DefaultVideoPlayer player, VideoPlayer.TokenRestorer restorer) {
            dataSource = player;
            callbacks = new WeakReference<>(restorer);
        }
    }
}
