package com.elveza.android.lib.router;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.Nullable;

/**
 * Context handed to handler methods. It wraps the caller's context and exposes the route params,
 * which may be null.
 */
public class RouterContext extends ContextWrapper {
    private Params params;

    public RouterContext(Context base, Params params) {
        super(base);
        this.params = params;
    }

    /**
     * Named apart from ContextWrapper.getParams() (ContextParams, API 31+), which it would
     * otherwise clash with.
     */
    @Nullable
    public Params getRouteParams() {
        return params;
    }
}
