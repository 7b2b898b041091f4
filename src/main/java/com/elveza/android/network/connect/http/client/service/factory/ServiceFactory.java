package com.elveza.android.network.connect.http.client.service.factory;

import com.elveza.android.network.log.NetworkLog;

/**
 * 创建 HTTP 接口服务: the services name their full address per call (@Url, "{host}"), so the base
 * address only completes relative paths. It comes from the system property "app.http.baseUrl",
 * localhost by default. Requests go through the shared client of {@link NetworkLog}, with its
 * interceptors.
 */
public final class ServiceFactory {

    private ServiceFactory() {
    }

    public static <T> T create(Class<T> service) {
        return new c.Retrofit.Builder()
                .baseUrl(System.getProperty("app.http.baseUrl", "http://localhost/"))
                .client(NetworkLog.getClient())
                .build()
                .create(service);
    }

    /** The same factory for the callers that hold it as an object. */
    public static final class Holder {
        public static final Holder INSTANCE = new Holder();

        private Holder() {
        }

        public <T> T create(Class<T> service) {
            return ServiceFactory.create(service);
        }
    }
}
