/*
 * Maps request paths to handlers: each handler is stored under its getName(), and findHandler
 * looks one up by the request URI's path.
 */
package com.elveza.android.module.launcher.internal.ecg.plugin.webserver;

import android.support.v4.util.SimpleArrayMap;

import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection.HttpRequest;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection.HttpRequest.RequestHandler;

public final class HandlerRegistry {

    private final SimpleArrayMap<String, RequestHandler> handlers = new SimpleArrayMap<>();

    HandlerRegistry() { }

    void register(RequestHandler handler) {
        handlers.put(handler.getName(), handler);
    }

    /**
     * Only an exact path match counts; returns null when no handler is registered for that path.
     */
    public RequestHandler findHandler(HttpRequest request) {
        return handlers.get(request.getUri().getPath());
    }
}
