/*
 * Declares route entry points for five hybrid pages. Each is an annotated final method that hands
 * its arguments, unchanged and in the same order, to an abstract start method that a subclass must
 * implement. The annotations carry the class path, each method path and the name of each
 * parameter, while the RouterContext argument has no name annotation and is always passed first.
 * Four entry points return the boolean their start method yields, and the flutter one returns
 * nothing. Because the entry points are final, a subclass can change what a route does only
 * through the start methods, never its path or parameter names.
 */
package com.elveza.android.router;

import android.os.Bundle;
import com.elveza.android.lib.router.RouterContext;
import com.elveza.android.lib.router.annotation.RouteClass;
import com.elveza.android.lib.router.annotation.RouteMethod;
import com.elveza.android.lib.router.annotation.RouteParam;

/**
 * The class-level path "hybrid" groups all five method paths declared below, so changing it
 * changes every route here at once.
 */
@RouteClass(path = "hybrid")
public abstract class HybridRoutes {
    /**
     * 打开flutter页面
     */
    @RouteMethod(path = "flutter")
    public final void openFlutter(RouterContext pendingName,
                   @RouteParam(value = "flutterId")
                    String flutterId,
                   @RouteParam(value = "flutterRouter")
                    String flutterRouter
    ) {
        // Returns void, so unlike the other four routes in this class the caller gets no result
        // back from startFlutter.
        this.startFlutter(pendingName, flutterId, flutterRouter);
    }

    /**
     * 打开emma页面
     */
    @RouteMethod(path = "emma")
    public final boolean openEmma(RouterContext pendingName,
                   @RouteParam(value = "id")
                    String id,
                   @RouteParam(value = "title")
                    String title,
                   @RouteParam(value = "icon")
                    String icon,
                   @RouteParam(value = "params")
                    String params,
                    @RouteParam(value = "__emH5ForwardUrl")
                    String emH5ForwardUrl
    ) {
        // The parameter named "__emH5ForwardUrl" lands in the fifth string slot. All five string
        // arguments share one type, so swapping two of them in this call would still compile but
        // deliver values to the wrong parameter.
        return this.startEmma(pendingName, id, title, icon, params, emH5ForwardUrl);
    }

    /**
     * 打开REACT页面
     */
    @RouteMethod(path = "react")
    public final boolean openReact(RouterContext pendingName,
                   @RouteParam(value = "id")
                    String id,
                   @RouteParam(value = "title")
                    String title,
                   @RouteParam(value = "icon")
                    String icon,
                   @RouteParam(value = "component")
                    String component,
                   @RouteParam(value = "initialProperties")
                    Bundle initialProperties
    ) {
        // initialProperties is the only argument in this file declared as an Android Bundle rather
        // than a string, and it is passed through as is.
        return this.startReact(pendingName, id, title, icon, component, initialProperties);
    }

    /**
     * 授权二维码扫码页面
     */
    @RouteMethod(path = "empowerQr")
    public final boolean openEmpowerQr(RouterContext pendingName,
                   @RouteParam(value = "url")
                    String url
    ) {
        // The url string goes to startEmpowerQr unparsed and unchecked, and that method's boolean
        // result is returned directly.
        return this.startEmpowerQr(pendingName, url);
    }

    /**
     * 授权页面
     */
    @RouteMethod(path = "empowerBuilds")
    public final boolean openEmpowerBuilds(RouterContext pendingName) {
        // Takes no named parameters, so only the RouterContext reaches startEmpowerBuilds.
        return this.startEmpowerBuilds(pendingName);
    }

    public abstract void startFlutter(RouterContext pendingName, String flutterId, String flutterRouter);

    public abstract boolean startEmpowerBuilds(RouterContext pendingName);

    public abstract boolean startEmpowerQr(RouterContext pendingName, String url);

    public abstract boolean startReact(RouterContext pendingName, String id, String title, String icon, String component, Bundle initialProperties);

    public abstract boolean startEmma(RouterContext pendingName, String id, String title, String icon, String params, String emH5ForwardUrl);

}
