package com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection;

import java.io.Closeable;
import java.net.Socket;

/**
 * The socket of an upgraded (websocket) connection as its handler sees it: written to through the
 * socket, closed when the handler is done.
 */
interface ClosableHandle extends Closeable {

    Socket getSocket();
}
