package com.elveza.android.sdk.net.socket.request;

import com.elveza.android.lib.net.socket.PacketCodec;

/**
 * The quote socket request under the name some lists use; it is SocketRequestBuilder.
 */
public class SocketRequestSender extends SocketRequestBuilder {

    @SuppressWarnings("rawtypes")
    protected SocketRequestSender(PacketCodec codec, String tag) {
        super(codec, tag);
    }

    @SuppressWarnings("rawtypes")
    public static SocketRequestBuilder create(PacketCodec codec, String tag) {
        return SocketRequestBuilder.create(codec, tag);
    }
}
