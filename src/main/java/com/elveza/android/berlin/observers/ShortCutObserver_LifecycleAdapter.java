/*
 * Forwards lifecycle events to ShortCutObserver, calling onCreate on ON_CREATE and onDestroy on
 * ON_DESTROY and ignoring the rest.
 */
package com.elveza.android.berlin.observers;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle.Event;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class ShortCutObserver_LifecycleAdapter implements GeneratedAdapter {
  final ShortCutObserver observer;

  ShortCutObserver_LifecycleAdapter(ShortCutObserver observer) {
    this.observer = observer;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Event event, boolean mHasLifecycleMethods, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // A true flag returns at once, so neither observer method runs.
    if (mHasLifecycleMethods) return;
    if (event == Event.ON_DESTROY) {
      // A null logger lets the call through; otherwise the logger must approve the method name
      // first.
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
  }
}
