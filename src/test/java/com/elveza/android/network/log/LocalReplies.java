package com.elveza.android.network.log;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Test side: answers the app's HTTP requests in place of the absent servers, through the shared
 * client's interceptors. A test names the path it serves and the reply; every other request of
 * the running app gets a 404 and never reaches the network.
 */
public final class LocalReplies {

    /** One served path: what was asked, and what to answer. */
    public static final class Route {
        public volatile Request asked;
        public volatile int code = 200;
        public volatile String body = "";
    }

    private static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();

    static {
        NetworkLog.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) {
                Request request = chain.request();
                Route route = null;
                for (Map.Entry<String, Route> entry : ROUTES.entrySet()) {
                    if (request.url().encodedPath().endsWith(entry.getKey())) {
                        route = entry.getValue();
                    }
                }
                if (route != null) {
                    route.asked = request;
                }
                return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
                        .code(route != null ? route.code : 404).message("-")
                        .body(ResponseBody.create(MediaType.parse("application/json"), route != null ? route.body : ""))
                        .build();
            }
        });
    }

    private LocalReplies() {
    }

    public static Route serve(String pathEnd) {
        Route route = new Route();
        ROUTES.put(pathEnd, route);
        return route;
    }
}
