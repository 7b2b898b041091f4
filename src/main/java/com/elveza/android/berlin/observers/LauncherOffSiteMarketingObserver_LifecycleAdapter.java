/*
 * Forwards lifecycle events to LauncherOffSiteMarketingObserver: ON_CREATE calls onActivityCreate,
 * ON_DESTROY calls onActivityDestroy, and other events do nothing.
 */
package com.elveza.android.berlin.observers;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class LauncherOffSiteMarketingObserver_LifecycleAdapter implements GeneratedAdapter {
    final LauncherOffSiteMarketingObserver mObserver;

    LauncherOffSiteMarketingObserver_LifecycleAdapter(LauncherOffSiteMarketingObserver observer) {
        mObserver = observer;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The observer has no ON_ANY handlers, so the any-event pass returns without calling
        // anything.
        if (onAny) {
            return;
        }
        if ( event == Lifecycle.Event.ON_CREATE) {
            // With a logger present, the method runs only if approveCall allows it; with no logger
            // it always runs.
            if (!hasLogger || logger.approveCall("onActivityCreate", 1)) {
                mObserver.onActivityCreate();
            }
            return;
        }
        if ( event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onActivityDestroy", 1)) {
                mObserver.onActivityDestroy();
            }
            return;
        }
    }
}
