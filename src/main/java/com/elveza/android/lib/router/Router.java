/*
 * Entry point of the routing library, holding static configuration (scheme, host, debug flag,
 * external handler, interceptors) and, per navigation, one Route with its converter chain. Callers
 * register handler objects, then build a navigation from a module and path or from a URL, add
 * params and call navigate. navigate runs interceptors in order, hands web URLs to the external
 * handler, checks the route against the configured scheme and host, finds the RouteInvoker in
 * RouterRegistry and calls it. The Activity and Fragment forms pass a Starters context, so
 * startActivity calls inside a handler become start-for-result calls.
 */
package com.elveza.android.lib.router;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.elveza.android.lib.router.converter.Converter;
import com.elveza.android.lib.router.converter.GsonConverterFactory;
import com.elveza.android.lib.router.converter.PrimitiveConverterFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class Router {
    /**
     * Static and changeable through init; routes built by module and path copy these values at
     * builder creation and are checked against the current ones in isValid.
     */
    public static String scheme = "dfcft";
    public static String host = "router";
    public static boolean debug;
    private static ExternalHandler externalHandler;
    private static List<RouteInterceptor> interceptors;
    Route route;
    private List<Converter.Factory> converters = new ArrayList<>();
    private Logger logger = LoggerFactory.getLogger("EmRouter");

    /**
     * Converter order is primitive first, then the caller's factories, then Gson last, so Gson
     * only handles types the earlier factories decline.
     */
    private Router(RouterBuilder builder) {
        this.route = builder.route;
        this.converters.add(PrimitiveConverterFactory.INSTANCE);
        if (builder.converters != null) {
            this.converters.addAll(builder.converters);
        }
        this.converters.add(GsonConverterFactory.INSTANCE);
    }

    /**
     * Sets all three together; with a null handler, web URLs fall through to isValid and are
     * dispatched only if they match the configured scheme and host.
     */
    public static void init(String scheme, String host, ExternalHandler externalHandler) {
        Router.scheme = scheme;
        Router.host = host;
        Router.externalHandler = externalHandler;
    }

    public static void setDebug(boolean debug) {
        Router.debug = debug;
    }

    /**
     * True only when scheme and host equal the configured ones exactly; module and path are not
     * checked.
     */
    public static boolean isRouterUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        try {
            Uri uri = Uri.parse(url);
            return uri != null && scheme.equals(uri.getScheme()) && host.equals(uri.getHost());

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * build, builder and navigate below are plain aliases of this.
     */
    public static RouterBuilder newBuilder(String module, String path) {
        return new RouterBuilder(module, path);
    }

    public static RouterBuilder build(String module, String path) {
        return newBuilder(module, path);
    }

    public static RouterBuilder builder(String module, String path) {
        return newBuilder(module, path);
    }

    public static RouterBuilder navigate(String module, String path) {
        return newBuilder(module, path);
    }

    public static RouterBuilder newBuilderByUrl(@NonNull String url) {
        return new RouterBuilder(url);
    }

    public static void register(@NonNull Object obj) throws IllegalStateException {
        RouterRegistry.getInstance().register(obj);
    }

    public static void addInterceptor(@NonNull RouteInterceptor interceptor) {
        addInterceptor(-1, interceptor);
    }

    /**
     * A negative index appends, and a non-negative one inserts there but must not exceed the list
     * size, or ArrayList.add throws. An interceptor already present by equals is not added again
     * and keeps its position.
     */
    public static void addInterceptor(int index, RouteInterceptor interceptor) {
        if (interceptors == null) {
            interceptors = new ArrayList<>();
        }
        if (index >= 0 && !interceptors.contains(interceptor)) {
            interceptors.add(index, interceptor);
        } else if (!interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
        }
    }

    /**
     * With isInterceptor true, only routes whose RouteMethod is marked cacheable can be
     * dispatched.
     */
    public boolean navigate(@NonNull Context context, boolean isInterceptor) {
        if (route == null) {
            return false;
        }

        if (interceptors != null) {
            for (RouteInterceptor interceptor : interceptors) {
                // Each interceptor sees the route returned by the one before, and the replacement
                // is kept in this Router; a null result ends navigation with false.
                route = interceptor.intercept(context, route);
                if (route == null) {
                    return false;
                }
            }
        }

        // Web URLs are handed out before the scheme check, so an interceptor can send a route
        // outside by turning it into an http link.
        if (route.isWebUrl() && externalHandler != null) {
            return externalHandler.handleExternal(context, route.getUrl());
        }

        if (!route.isValid()) {
            return false;
        }

        if (isInterceptor && route.isLoginRequired()) {
            return false;
        }

        RouteInvoker invoker = RouterRegistry.getInstance().findRoute(
                route.module, route.path);

        // A missing invoker and one not open to interceptor navigation both return false; only the
        // log message differs.
        if (invoker == null || (isInterceptor && !invoker.isInterceptable())) {
            if (invoker == null) {
                logger.error("can't find path spec satisfied "
                        + "[module] : " + route.module + " [path] : " + route.path);
            } else {
                logger.error("router url is not export : " + route.getUrl());
            }
            return false;
        }

        // The result is the handler's own Boolean, true for any other return, or false if the call
        // threw.
        return invoker.invoke(context, route.params, converters);
    }

    /**
     * The starter is a Context, so the handler receives a RouterContext wrapping it, and any
     * startActivity on that context launches for result with requestCode.
     */
    public boolean navigate(@NonNull Activity activity, int requestCode) {
        return navigate(new Starters.ActivityStarter(activity, requestCode), false);
    }

    public boolean navigate(@NonNull Fragment fragment, int requestCode) {
        return navigate(new Starters.FragmentStarter(fragment, requestCode), false);
    }

    /**
     * Collects one route until a navigate call; each navigate builds a fresh Route and Router from
     * the builder's current state, sharing the same Params object.
     */
    public static class RouterBuilder {
        Route.RouteBuilder routeBuilder;
        Route route;
        List<Converter.Factory> converters;

        public RouterBuilder(String module, String path) {
            routeBuilder = new Route.RouteBuilder();
            routeBuilder.setModule(module);
            routeBuilder.setPath(path);
            // Scheme and host are copied now, so the route passes isValid only if init is not
            // called with other values before navigate.
            routeBuilder.setScheme(Router.scheme);
            routeBuilder.setHost(Router.host);
        }

        public RouterBuilder(String url) {
            routeBuilder = new Route.RouteBuilder();
            // The boolean from parseUrl is not checked; a failed parse shows up later as an
            // invalid route.
            routeBuilder.parseUrl(url);
        }

        public RouterBuilder addParam(String key, Object value) {
            routeBuilder.addParam(key, value);
            return this;
        }

        /**
         * The callers name addParam in several forms; each hands on to it.
         */
        public RouterBuilder put(String key, Object value) {
            return addParam(key, value);
        }

        public RouterBuilder with(String key, Object value) {
            return addParam(key, value);
        }

        public RouterBuilder withParam(String key, Object value) {
            return addParam(key, value);
        }

        public RouterBuilder withString(String key, String value) {
            return addParam(key, value);
        }

        public RouterBuilder putParam(String key, Object value) {
            return addParam(key, value);
        }

        public RouterBuilder param(String key, Object value) {
            return addParam(key, value);
        }

        public RouterBuilder withObject(String key, Object value) {
            return addParam(key, value);
        }

        public RouterBuilder putExtra(String key, Object value) {
            return addParam(key, value);
        }

        /**
         * A callback travels as a route param; the handler method takes it by name.
         */
        public RouterBuilder addCallback(String key, Object callback) {
            return addParam(key, callback);
        }

        public RouterBuilder setCallback(String key, Object callback) {
            return addParam(key, callback);
        }

        /**
         * Same as navigate(Activity, int) and navigate(Fragment, int).
         */
        public boolean navigateForResult(@NonNull Activity activity, int requestCode) {
            return navigate(activity, requestCode);
        }

        public boolean navigateForResult(@NonNull Fragment fragment, int requestCode) {
            return navigate(fragment, requestCode);
        }

        public boolean startForResult(@NonNull Activity activity, int requestCode) {
            return navigate(activity, requestCode);
        }

        public boolean startForResult(@NonNull Fragment fragment, int requestCode) {
            return navigate(fragment, requestCode);
        }

        /**
         * Same as navigate(Context).
         */
        public boolean open(@NonNull Context context) {
            return navigate(context);
        }

        public boolean start(@NonNull Context context) {
            return navigate(context);
        }

        Router build() {
            route = routeBuilder.build();
            return new Router(this);
        }

        /**
         * Plain navigation passes isInterceptor false, so the cacheable restriction does not
         * apply.
         */
        public boolean navigate(@NonNull Context context) {
            return this.navigate(context, false);
        }

        public boolean navigate(@NonNull Context context, boolean isInterceptor) {
            return build().navigate(context, isInterceptor);
        }

        public boolean navigate(@NonNull Activity activity, int requestCode) {
            return build().navigate(activity, requestCode);
        }

        public boolean navigate(@NonNull Fragment fragment, int requestCode) {
            return build().navigate(fragment, requestCode);
        }
    }
}
