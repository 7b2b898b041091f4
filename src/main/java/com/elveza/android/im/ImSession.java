package com.elveza.android.im;

/**
 * The live room the IM session is in: set before the socket enters a channel, so that the
 * channel can be entered again after the connection comes back.
 */
public final class ImSession {

    private static volatile int channelId;

    private ImSession() {
    }

    public static void setChannelId(int id) {
        channelId = id;
    }

    public static int getChannelId() {
        return channelId;
    }
}
