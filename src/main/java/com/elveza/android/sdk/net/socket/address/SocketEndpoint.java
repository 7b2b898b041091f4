package com.elveza.android.sdk.net.socket.address;

/**
 * A server's host and port, for a request sent to one given server.
 */
public final class SocketEndpoint {

    public final String host;
    public final int port;

    private SocketEndpoint(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public static SocketEndpoint of(String host, int port) {
        return new SocketEndpoint(host, port);
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
