/*
 * Opens an emma page through the router's "hybrid"/"emma" route, carrying the page id and,
 * optionally, start params as JSON. Availability is fixed once in the constructor, so callers
 * create, optionally setParams, then launch; launch returns false without navigating when emma was
 * unavailable at creation.
 */
package com.elveza.android.hybrid.api.emma;

import android.os.Build;

import com.elveza.android.hybrid.api.emma.bean.EmmaStartParams;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.JsonUtil2;
import com.elveza.config.RnConfig;
import com.elveza.launcher.spi.ABTestSource;

public class EmmaLauncher {

    private final Router.RouterBuilder router;
    private boolean available;

    protected EmmaLauncher(String id) {
        // Requires API 23+ even when the config flag on its own makes isEmmaEnabled true.
        available = isSdkSupported() && isEmmaEnabled(id);
        router = Router.newBuilder("hybrid", "emma");
        router.addParam("id", id);
    }

    public static boolean isSdkSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isEmmaEnabled(String id) {
        // The A/B switch for the "rn" group counts only on API 23+, but the config flag on the
        // next line enables emma whatever the SDK.
        boolean enable = ModuleRouter.getService(ABTestSource.class).isEnabled("rn", id) && isSdkSupported();
        enable = enable || RnConfig.enableEmma.get();
        return enable;
    }

    public EmmaLauncher setParams(EmmaStartParams params) {
        if (null != params) {
            // A null params object leaves the request without a "params" entry.
            router.addParam("params", JsonUtil2.toJson(params));
        }
        return this;
    }

    public boolean launch() {
        if (!available) {
            return false;
        }
        // Navigation uses the application context, not an activity.
        return router.navigate(AppContextHolder.getContext());
    }

    public static EmmaLauncher create(String id) {
        return new EmmaLauncher(id);
    }
}
