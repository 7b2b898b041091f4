/*
 * Closeable connection that exposes its underlying socket.
 */
package com.elveza.android.module.launcher.internal.ecg.plugin.webserver;

import java.io.Closeable;
import java.net.Socket;

public interface Connection2 extends Closeable {

    Socket getSocket();
}
