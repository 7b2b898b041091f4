/*
 * Callback that receives a host view and the accessibility event type sent for it.
 */
package com.elveza.android.lib.tracking.listener;

import android.view.View;

public interface AccessibilityEventListener {

    void onAccessibilityEvent(View host, int eventType);
}
