/*
 * Hook that runs before dispatch; it returns the route to continue with, or null to stop
 * navigation.
 */
package com.elveza.android.lib.router;

import android.content.Context;
import android.support.annotation.Nullable;

public interface RouteInterceptor {
    Route intercept(Context context, @Nullable Route route);
}
