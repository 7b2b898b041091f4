/*
 * Forwards refresh-completed callbacks to a RefreshParent that is held only through a weak
 * reference, so this wrapper does not keep the target alive. Once the target has been collected,
 * callbacks are silently dropped.
 */
package com.elveza.android.cfh.activity;

import com.elveza.android.lib.content.refresh.RefreshChild;
import com.elveza.android.lib.content.refresh.RefreshParent;

import java.lang.ref.WeakReference;

public class WeakRefRefreshListener implements RefreshParent {

    private WeakReference<RefreshParent> listenerRef;

    public WeakRefRefreshListener(RefreshParent listener) {
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void onRefreshCompleted(RefreshChild child, boolean success) {
        // Read once into a local so the null check and the call use the same object.
        RefreshParent listener = listenerRef.get();
        if (listener != null) {
            listener.onRefreshCompleted(child, success);
        }
    }
}
