/*
 * Forwards lifecycle events to LauncherUpdateObserver: ON_CREATE calls onCreated, ON_DESTROY calls
 * onDestroy, and other events are dropped.
 */
package com.elveza.android.berlin.observers;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle.Event;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class LauncherUpdateObserver_LifecycleAdapter implements GeneratedAdapter {
  final LauncherUpdateObserver observer;

  LauncherUpdateObserver_LifecycleAdapter(LauncherUpdateObserver observer) {
    this.observer = observer;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Event event, boolean mHasLifecycleMethods, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // A true flag skips all dispatch, whatever the event.
    if (mHasLifecycleMethods) return;
    if (event == Event.ON_DESTROY) {
      if (!hasLogger || logger.approveCall("onDestroy", 1)) {
        observer.onDestroy();
      }
      return;
    }
    if (event == Event.ON_CREATE) {
      // The name approved here is "onCreated", matching the observer method rather than the event.
      if (!hasLogger || logger.approveCall("onCreated", 1)) {
        observer.onCreated();
      }
      return;
    }
  }
}
