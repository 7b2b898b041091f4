package com.elveza.android.im;

import com.elveza.android.im.bean.SocketStartParams;

/**
 * State of the IM socket as the login and private-message screens see it. The account's tokens
 * reach the connection through the client's config provider; the last start params are kept here.
 */
public final class ImConnectionState {

    private static volatile SocketStartParams lastParams;

    private ImConnectionState() {
    }

    /** Starts (or keeps) the connection for the account in params. */
    public static void connect(SocketStartParams params) {
        lastParams = params;
        ImManager.connect();
    }

    public static SocketStartParams getLastParams() {
        return lastParams;
    }

    public static boolean isConnected() {
        return ImManager.isConnected();
    }
}
