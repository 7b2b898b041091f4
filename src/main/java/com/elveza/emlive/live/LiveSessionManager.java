package com.elveza.emlive.live;

import com.elveza.emlive.sdk.channel.model.Anchor;

/**
 * The anchor of the live or record being watched, kept for the screens opened from it; it goes
 * when the user signs out.
 */
public final class LiveSessionManager {

    private static Anchor anchor;

    private LiveSessionManager() {
    }

    public static synchronized void setAnchor(Anchor current) {
        anchor = current;
    }

    public static void setCurrentAnchor(Anchor current) {
        setAnchor(current);
    }

    public static synchronized Anchor getAnchor() {
        return anchor;
    }

    public static synchronized void reset() {
        anchor = null;
    }
}
