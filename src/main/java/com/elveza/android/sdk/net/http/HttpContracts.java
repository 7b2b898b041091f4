/*
 * Contracts for the request layer. A ServiceRequest runs itself against a service object and
 * returns a TypedDataMap. A RequestListener2 sees a request before it runs, and a RequestHandler
 * may supply a result in its place. ServiceLocator keeps one service instance per class, built
 * through ServiceFactory on first use.
 */
package com.elveza.android.sdk.net.http;

import android.support.v4.util.SimpleArrayMap;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.network.connect.http.client.service.factory.ServiceFactory;

import java.io.IOException;

public interface HttpContracts {

    interface ServiceRequest<Service> {
        TypedDataMap invoke(Service service) throws IOException;
        String getTag();
    }

    interface RequestListener2<Request> {
        void onRequest(Request request);
    }

    interface RequestHandler<Request> {
        TypedDataMap handle(Request request);
    }

    class ServiceLocator<T> {

        /**
         * Static and keyed by service class, so it is shared by every caller in the process.
         */
        private static final SimpleArrayMap<Class, ServiceLocator> cache = new SimpleArrayMap<>();

        private T instance;

        private ServiceLocator(T instance) {
            this.instance = instance;
        }

        public T getInstance() {
            return instance;
        }

        @SuppressWarnings("unchecked")
        static <T> T getService(Class<T> serviceClass) {
            ServiceLocator<T> serviceHolder = (ServiceLocator<T>) cache.get(serviceClass);
            // On a miss the factory builds the service once, and later calls for the same class
            // return that same instance.
            if (serviceHolder == null) {
                T service = ServiceFactory.Holder.INSTANCE.create(serviceClass);
                serviceHolder = new ServiceLocator<>(service);
                cache.put(serviceClass, serviceHolder);
            }
            return serviceHolder.getInstance();
        }
    }

}
