/*
 * Callback that processes one request exchange, which gives access to the request, a way to write
 * the response, and the underlying connection.
 */
package com.elveza.android.module.launcher.internal.ecg.plugin.webserver;

import com.elveza.android.data.DataKey;
import com.elveza.android.module.launcher.internal.ecg.EcgComponentFactory;

import java.io.IOException;
import java.util.List;

public interface Interceptor2 {

    void intercept(Exchange exchange) throws IOException;

    /**
     * Key under which a list of interceptors is stored.
     */
    DataKey<List<Interceptor2>> interceptorKey = DataKey.of("$interceptor");

    interface Exchange {

        EcgComponentFactory getRequest();

        void writeResponse(EcgComponentFactory response) throws IOException;

        Connection2 getConnection();
    }
}
