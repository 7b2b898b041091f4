package com.elveza.android.lib.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.elveza.android.lib.router.annotation.RouteClass;
import com.elveza.android.lib.router.annotation.RouteMethod;
import com.elveza.android.lib.router.annotation.RouteParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A link's query reaches the handler registered for its module and path, typed, with the rules around it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouterTest {

    @RouteClass(path = "routertest")
    public static class Handler {
        final List<String> calls = new ArrayList<>();

        @RouteMethod(path = "stock/detail")
        public void detail(Context context, @RouteParam("code") String code, @RouteParam("count") int count,
                           @RouteParam(value = "page", defaultValue = "2") int page, @RouteParam("hk") boolean hk) {
            calls.add(code + "," + count + "," + page + "," + hk + "," + (context instanceof RouterContext));
        }

        @RouteMethod(path = "pay", cacheable = false)
        public boolean pay(@RouteParam(value = "order", required = true) String order) {
            calls.add("pay " + order);
            return true;
        }
    }

    /** The registry is process-wide: one handler, registered once. */
    private static Handler handler;

    private static Handler handler() {
        if (handler == null) {
            handler = new Handler();
            Router.register(handler);
        }
        handler.calls.clear();
        return handler;
    }

    private static boolean go(String url, boolean fromOutside) {
        return Router.newBuilderByUrl(url).navigate(RuntimeEnvironment.getApplication(), fromOutside);
    }

    @Test
    public void linkReachesItsHandlerWithTypedParamsAndDefaults() {
        Handler handler = handler();
        assertTrue(go("dfcft://router/routertest/stock/detail?code=600000&count=3&hk=true", false));
        // a missing required value, another scheme or path, or a closed route from outside: no call
        assertFalse(go("dfcft://router/routertest/pay", false));
        assertFalse(go("other://router/routertest/pay?order=1", false));
        assertFalse(go("dfcft://router/routertest/nothing?order=1", false));
        assertFalse(go("dfcft://router/routertest/pay?order=1", true));
        assertTrue(go("dfcft://router/routertest/pay?order=1", false));
        assertEquals("[600000,3,2,true,true, pay 1]", handler.calls.toString());
    }

    @Test
    public void interceptorCanRedirectOrStopALink() {
        Handler handler = handler();
        Router.addInterceptor(new RouteInterceptor() {
            @Override
            public Route intercept(Context context, Route route) {
                if (route.getUrl().contains("routertest/pay?order=blocked")) {
                    return null;
                }
                return route.getUrl().contains("routertest/old") ? Router.newBuilder("routertest", "pay")
                        .addParam("order", "9").routeBuilder.build() : route;
            }
        });
        assertFalse(go("dfcft://router/routertest/pay?order=blocked", false));
        assertTrue(go("dfcft://router/routertest/old", false));
        assertEquals("[pay 9]", handler.calls.toString());
    }
}
