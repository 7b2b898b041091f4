/*
 * Forwards lifecycle events to LauncherRouterObserver: ON_CREATE, ON_RESUME and ON_DESTROY each
 * call the observer method of the same name, and any other event is ignored.
 */
package com.elveza.android.berlin.observers;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle.Event;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class LauncherRouterObserver_LifecycleAdapter implements GeneratedAdapter {
  final LauncherRouterObserver observer;

  LauncherRouterObserver_LifecycleAdapter(LauncherRouterObserver observer) {
    this.observer = observer;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Event event, boolean mHasLifecycleMethods, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // A true flag makes the method return before the event is examined, so no observer method
    // runs.
    if (mHasLifecycleMethods) return;
    if (event == Event.ON_DESTROY) {
      // With no logger the call always happens; with one, it happens only if the logger approves
      // the method name.
      if (!hasLogger || logger.approveCall("onDestroy", 1)) {
        observer.onDestroy();
      }
      return;
    }
    if (event == Event.ON_CREATE) {
      if (!hasLogger || logger.approveCall("onCreate", 1)) {
        observer.onCreate();
      }
      return;
    }
    if (event == Event.ON_RESUME) {
      if (!hasLogger || logger.approveCall("onResume", 1)) {
        observer.onResume();
      }
      return;
    }
  }
}
