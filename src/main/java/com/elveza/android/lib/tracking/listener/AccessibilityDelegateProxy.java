/*
 * Wraps an existing View.AccessibilityDelegate so a host view keeps its earlier accessibility
 * behaviour while an AccessibilityEventListener also learns of each event type sent. Every
 * override forwards to the wrapped delegate when one was given, and otherwise to the platform
 * default. Every override also catches any Throwable and logs it, so it never reaches the view.
 * Only sendAccessibilityEvent reports to the listener, and it does so after the forwarding call
 * returns, so a failed forward skips the report.
 */
package com.elveza.android.lib.tracking.listener;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

public class AccessibilityDelegateProxy extends View.AccessibilityDelegate {
    /**
     * Delegate that was on the host before this proxy; may be null, in which case the superclass
     * defaults handle every call.
     */
    private View.AccessibilityDelegate delegate;
    /**
     * Not checked for null; a null value makes each send end in the catch block after forwarding
     * has already run.
     */
    private AccessibilityEventListener listener;

    public AccessibilityDelegateProxy(View.AccessibilityDelegate delegate, AccessibilityEventListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public void sendAccessibilityEvent(View host, int eventType) {
        try {
            if (delegate != null) {
                delegate.sendAccessibilityEvent(host, eventType);
            } else {
                super.sendAccessibilityEvent(host, eventType);
            }

            // Placed after forwarding, so the listener hears of the event only once the real send
            // has finished without throwing.
            listener.onAccessibilityEvent(host, eventType);
        } catch (Throwable e) {
            Log.e("DelegateProxy", "Exception:" + e.getMessage());
        }
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        try {
            if (delegate != null) {
                return delegate.dispatchPopulateAccessibilityEvent(host, event);
            }

            return super.dispatchPopulateAccessibilityEvent(host, event);
        } catch (Throwable e) {
            Log.e("DelegateProxy", "Exception:" + e.getMessage());
            // On failure, false is reported, the value that tells the caller the event was not
            // fully populated.
            return false;
        }
    }

    @Override
    public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
        try {
            if (delegate != null) {
                delegate.sendAccessibilityEventUnchecked(host, event);
            } else {
                super.sendAccessibilityEventUnchecked(host, event);
            }
        } catch (Throwable e) {
            Log.e("DelegateProxy", "Exception:" + e.getMessage());
        }
    }

    @Override
    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        try {
            if (delegate != null) {
                delegate.onPopulateAccessibilityEvent(host, event);
            } else {
                super.onPopulateAccessibilityEvent(host, event);
            }
        } catch (Throwable e) {
            Log.e("DelegateProxy", "Exception:" + e.getMessage());
        }
    }

    @Override
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        try {
            if (delegate != null) {
                delegate.onInitializeAccessibilityEvent(host, event);
            } else {
                super.onInitializeAccessibilityEvent(host, event);
            }
        } catch (Throwable e) {
            Log.e("DelegateProxy", "Exception:" + e.getMessage());
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        try {
            if (delegate != null) {
                delegate.onInitializeAccessibilityNodeInfo(host, info);
            } else {
                super.onInitializeAccessibilityNodeInfo(host, info);
            }
        } catch (Throwable e) {
            Log.e("DelegateProxy", "Exception:" + e.getMessage());
        }
    }

    @Override
    public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
        try {
            if (delegate != null) {
                return delegate.onRequestSendAccessibilityEvent(host, child, event);
            }
            return super.onRequestSendAccessibilityEvent(host, child, event);
        } catch (Throwable e) {
            Log.e("DelegateProxy", "Exception:" + e.getMessage());
            // False here tells the parent not to send the child's event, so a failure stops it
            // from propagating further up the tree.
            return false;
        }
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        try {
            if (delegate != null) {
                return delegate.performAccessibilityAction(host, action, args);
            }
            return super.performAccessibilityAction(host, action, args);
        } catch (Throwable e) {
            Log.e("DelegateProxy", "Exception:" + e.getMessage());
            // A swallowed failure reports the action as not performed.
            return false;
        }
    }

    @Override
    public AccessibilityNodeProvider getAccessibilityNodeProvider(View host) {
        try {
            if (delegate != null) {
                return delegate.getAccessibilityNodeProvider(host);
            }
            return super.getAccessibilityNodeProvider(host);
        } catch (Throwable e) {
            Log.e("DelegateProxy", "Exception:" + e.getMessage());
            // Null means no virtual node provider, so the view's own default node handling
            // applies.
            return null;
        }
    }
}
