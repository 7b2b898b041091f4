/*
 * Configures the shared Router with the "dfcft" and "router" arguments, an external-URL handler,
 * the debug flag and one interceptor. External URLs are redirected into the "h5" route, and each
 * non-null route passing the interceptor has its URL tracked before navigation continues.
 */
package com.elveza.android.module.launcher.internal.router;

import android.app.Application;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.android.lib.router.ExternalHandler;
import com.elveza.android.lib.router.Route;
import com.elveza.android.lib.router.RouteInterceptor;
import com.elveza.android.lib.router.Router;
import com.elveza.android.logevent.TrackUrlUtil;

/**
 * app router 初始化任务
 */
public class RouterInitializer {

    public static void initRouter(Application app, boolean isDebug) {
        Router.init(
                "dfcft", "router", new ExternalHandler() {

                    @Override
                    public boolean handleExternal(Context context, String url) {
                        // A null or empty URL is reported as not handled. Any other URL becomes
                        // the "url" string extra of the "h5" route and is reported as handled.
                        if (TextUtils.isEmpty(url)) {
                            return false;
                        }

                        Router.newBuilder("h5", "").withString("url",
                                url).navigate(context);
                        return true;
                    }
                }
        );

        Router.setDebug(isDebug);
        Router.addInterceptor(new RouteInterceptor() {
            @Nullable
            @Override
            public Route intercept(Context context, @Nullable Route route) {
                if (route != null) {
                    TrackUrlUtil.trackUrl(route.getUrl());
                }
                return route;
            }
        });
    }
}
