package com.elveza.android.im;

import com.elveza.android.im.core.ImListener;
import com.elveza.android.im.core.ImMessageManager;
import com.elveza.android.lib.im.ImClient;

/**
 * The live screens' entry to the IM long connection: the default {@link ImClient}
 * (built and registered by BulletModule at start).
 */
public final class ImManager {

    private ImManager() {
    }

    /** Activates the client and connects; does nothing before the client is built. */
    public static void connect() {
        ImClient client = ImClient.getInstance();
        if (client != null) {
            client.connect();
        }
    }

    /** The long connection is up and logged in. */
    public static boolean isConnected() {
        ImClient client = ImClient.getInstance();
        return client != null && client.isConnected();
    }

    /** The client exists and is active (connected or reconnecting). */
    public static boolean isServiceRunning() {
        ImClient client = ImClient.getInstance();
        return client != null && client.isActive();
    }

    /** A live room's channel manager reporting to listener; the connection is started if needed. */
    public static ImMessageManager create(ImListener listener) {
        connect();
        return new ImMessageManager(listener);
    }

    /** On sign-out: closes the connection of the old account. */
    public static void logout() {
        ImClient client = ImClient.getInstance();
        if (client != null) {
            client.disconnect();
        }
    }
}
