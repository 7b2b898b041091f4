/*
 * Wraps a ServiceRequest so it can be bound to its service and run with optional hooks.
 * createService reads the service class from the ServiceBinding annotation and fetches the
 * instance from ServiceLocator. invoke notifies the listener, lets the handler short-circuit, then
 * delegates to the wrapped request.
 */
package com.elveza.android.sdk.net.http;

import com.elveza.android.data.TypedDataMap;

import java.io.IOException;

class RequestWrapper<Service, Request extends HttpContracts.ServiceRequest<Service>> implements HttpContracts.ServiceRequest<Service> {

    private Request request;

    private HttpContracts.RequestListener2<Request> listener;

    private HttpContracts.RequestHandler<Request> handler;

    RequestWrapper(Request request) {
        this.request = request;
    }

    public void setListener(HttpContracts.RequestListener2<Request> listener) {
        this.listener = listener;
    }

    public void setHandler(HttpContracts.RequestHandler<Request> handler) {
        this.handler = handler;
    }

    /**
     * Looks up the {@link ServiceBinding} on the request class or its superclasses,
     * stopping at framework classes.
     */
    @SuppressWarnings("unchecked")
    Service createService() {
        Class requestClass = request.getClass();
        ServiceBinding serviceAnnotation = (ServiceBinding) requestClass.getAnnotation(ServiceBinding.class);
        while (serviceAnnotation == null) {
            requestClass = requestClass.getSuperclass();
            String requestClassName = requestClass.getName();
            // The upward search stops at java., javax. or android. classes. For example, an
            // unannotated request that extends Object reaches java.lang.Object and yields null.
            if (requestClassName.startsWith("java.")
                    || requestClassName.startsWith("javax.")
                    || requestClassName.startsWith("android.")) {
                break;
            }
            serviceAnnotation = (ServiceBinding) requestClass.getAnnotation(ServiceBinding.class);
        }
        return serviceAnnotation == null ? null : (Service) HttpContracts.ServiceLocator.getService(serviceAnnotation.serviceClass());
    }

    @Override
    public String getTag() {
        return request.getTag();
    }

    public TypedDataMap invoke(Service service) throws IOException {
        // The listener sees the request on every invoke, even when the handler supplies the
        // result.
        if(listener != null) {
            listener.onRequest(request);
        }
        if(handler != null) {
            TypedDataMap result = handler.handle(request);
            // A non-null handler result replaces the request's own call; a null result falls
            // through to request.invoke.
            if(result != null) {
                return result;
            }
        }
        return request.invoke(service);
    }
}
