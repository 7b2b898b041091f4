/*
 * Adapts an accepted Socket to Connection2 for a ConnectionTask; getSocket exposes it and close
 * closes it directly.
 */
package com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection;

import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.Connection2;

import java.io.IOException;
import java.net.Socket;

final class SocketConnection implements Connection2 {

    private final Socket socket;

    SocketConnection(Socket socket) {
        this.socket = socket;
    }

    @Override
    public Socket getSocket() {
        return socket;
    }

    @Override
    public void close() throws IOException {
        this.socket.close();
    }
}
