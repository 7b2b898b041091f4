/*
 * Adapts a SocketConnection to the Connection2 and ClosableHandle types by passing getSocket and
 * close straight to it, so both websocket pumps can share one underlying connection.
 */
package com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection;

import com.elveza.android.module.launcher.internal.ecg.EcgComponentFactory;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.Connection2;

import java.io.IOException;
import java.net.Socket;

final class SocketConnection2 implements Connection2, ClosableHandle {

    private final EcgComponentFactory connection;
    private final SocketConnection socket;

    SocketConnection2(EcgComponentFactory connection, SocketConnection socket) {
        this.connection = connection;
        this.socket = socket;
    }

    @Override
    public Socket getSocket() {
        return socket.getSocket();
    }

    /**
     * Closes the wrapped SocketConnection, which both pumps of one upgraded connection share.
     */
    @Override
    public void close() throws IOException {
        socket.close();
    }
}
