/*
 * Routes lifecycle events to LauncherActivityTrade's annotated handlers. ON_DESTROY calls
 * onDestroy and then onActivityDestroy, ON_CREATE calls onActivityCreate, and ON_RESUME calls
 * onActivityResumed. Other events do nothing. When a logger is supplied, each call runs only if
 * the logger approves it, which keeps a handler from running twice for one event.
 */
package com.elveza.android.trade;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class LauncherActivityTrade_LifecycleAdapter implements GeneratedAdapter {
    /**
     * The observed element, fixed at construction.
     */
    final LauncherActivityTrade activity;

    LauncherActivityTrade_LifecycleAdapter(LauncherActivityTrade activity) {
        this.activity = activity;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Every handler is bound to a specific event, so an ON_ANY pass has nothing to call.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            // onDestroy runs before onActivityDestroy, so the poster listener is cleared before
            // the network manager is reset.
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                activity.onDestroy();
            }
            if (!hasLogger || logger.approveCall("onActivityDestroy", 1)) {
                activity.onActivityDestroy();
            }
            return;
        } else if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasLogger || logger.approveCall("onActivityCreate", 1)) {
                activity.onActivityCreate();
            }
            return;
        } else if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onActivityResumed", 1)) {
                activity.onActivityResumed();
            }
            return;
        }
    }
}
