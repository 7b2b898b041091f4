/*
 * Holds a process-wide Factory that builds a PlayerProvider, a media state callback, for a
 * VideoPlayer; the field is volatile, so a factory set on one thread is visible to others.
 */
package com.elveza.android.lib.player;

public abstract class PlayerProvider extends PlaybackCallbacks.MediaStateCallback {
    private static volatile Factory provider;

    public static void setProvider(Factory provider) {
        PlayerProvider.provider = provider;
    }

    public static Factory getProvider() {
        return provider;
    }

    public interface Factory {
        PlayerProvider create(VideoPlayer player);
    }
}
