package com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection;

import com.elveza.android.module.launcher.internal.ecg.EcgComponentFactory;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.EcgSupportProtocol;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.HandlerRegistry;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.Interceptor2;

import java.io.IOException;

/**
 * The last interceptor: hands the parsed request to the handler registered for its path and puts
 * the handler's response (404 when no handler has the path) where the connection writes it from.
 */
final class RequestInterceptor implements Interceptor2 {

    @Override
    public void intercept(Exchange exchange) throws IOException {
        EcgComponentFactory env = exchange.getRequest();
        HttpRequest request = env.read(HttpRequest.REQUEST_KEY);
        if (request == null) {
            throw new IllegalStateException("Losed Request!");
        }
        HttpResponse.ResponseCreator creator = env.getRegistry().getComponent(HttpResponse.ResponseCreator.class);
        HandlerRegistry handlers = env.getRegistry().getComponent(HandlerRegistry.class);
        HttpRequest.RequestHandler handler = handlers == null ? null : handlers.findHandler(request);

        HttpResponse response = handler == null ? null : handler.handle(env, creator, request);
        if (response == null) {
            response = creator.create(EcgSupportProtocol.HTTP_1_1, 404);
        }
        env.write(HttpResponse.RESPONSE_KEY, response);
        exchange.writeResponse(env);
    }
}
