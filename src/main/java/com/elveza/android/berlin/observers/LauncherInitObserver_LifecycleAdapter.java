/*
 * Routes lifecycle events to LauncherInitObserver. ON_CREATE, ON_RESUME and ON_DESTROY each call
 * the matching observer method; every other event, and any ON_ANY pass, does nothing.
 */
package com.elveza.android.berlin.observers;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class LauncherInitObserver_LifecycleAdapter implements GeneratedAdapter {
    final LauncherInitObserver observer;

    LauncherInitObserver_LifecycleAdapter(LauncherInitObserver observer) {
        this.observer = observer;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger globalLogger) {
        boolean hasLogger = globalLogger != null;
        // The observer has no ON_ANY handlers, so that pass returns at once.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            // When a logger is given, approveCall can refuse a call already made under this method
            // name and call type, so the method is not run twice for one event.
            if (!hasLogger || globalLogger.approveCall("onDestroy", 1)) {
                observer.onDestroy();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasLogger || globalLogger.approveCall("onCreate", 1)) {
                observer.onCreate();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || globalLogger.approveCall("onResume", 1)) {
                observer.onResume();
            }
            return;
        }
    }
}
