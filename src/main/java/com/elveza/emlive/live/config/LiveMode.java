package com.elveza.emlive.live.config;

/**
 * How the live module runs: on its own, or as a plugin inside the host app (this build: the
 * live screens are opened by the host app, so the module runs as its plugin).
 */
public enum LiveMode {
    STANDALONE,
    PLUGIN;

    private static LiveMode current = PLUGIN;

    public static LiveMode getCurrent() {
        return current;
    }

    public static void setCurrent(LiveMode mode) {
        current = mode;
    }
}
