package com.elveza.android.sdk.net.socket.request;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;

/**
 * Keys that RequestJob adds to a decoded reply. The request that produced the reply is echoed
 * under requestData (the screens read it under several names), so a callback can tell which
 * code and which counts it asked for.
 */
public final class SocketRequestKeys {

    public static final DataKey<TypedDataMap> requestData = DataKey.of("$requestData");
    public static final DataKey<TypedDataMap> result = requestData;
    public static final DataKey<TypedDataMap> HEADER = requestData;

    private SocketRequestKeys() {
    }
}
