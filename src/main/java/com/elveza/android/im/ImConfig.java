package com.elveza.android.im;

/**
 * Address of the live IM socket server. Read from the system properties "im.host" / "im.port",
 * and localhost when they are not set.
 */
public final class ImConfig {

    public static final String HOST = System.getProperty("im.host", "localhost");

    public static final int PORT = Integer.getInteger("im.port", 9000);

    private ImConfig() {
    }
}
