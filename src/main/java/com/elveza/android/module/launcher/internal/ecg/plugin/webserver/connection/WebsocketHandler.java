package com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection;

import com.elveza.android.module.launcher.internal.ecg.EcgComponentFactory;

import java.io.IOException;

/**
 * A request handler whose path answers 101 and switches to websocket: after the upgrade it is
 * handed the connection once (write side) and then every frame read from it (read side).
 */
interface WebsocketHandler extends HttpRequest.RequestHandler {

    void handle(EcgComponentFactory env, ClosableHandle connection) throws IOException;

    void handle(EcgComponentFactory env, WebsocketFrame frame) throws IOException;
}
