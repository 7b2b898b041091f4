package com.elveza.android.sdk.net.socket.protocol.nature;

/**
 * Marks a quote protocol codec that describes its own fields (ids, request and reply layout).
 */
public interface ProtocolDescriptor {
}
