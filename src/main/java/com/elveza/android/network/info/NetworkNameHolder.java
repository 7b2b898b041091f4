package com.elveza.android.network.info;

/**
 * The name of the current network ("wifi", "mobile" ..., empty when there is none), as the
 * connectivity receiver and the application last saw it.
 */
public final class NetworkNameHolder {

    public static volatile String networkName = "";

    private NetworkNameHolder() {
    }
}
