/*
 * Forwards refresh-completion callbacks to a RefreshParent that it holds only weakly. Once that
 * parent has been released, callbacks are dropped without effect.
 */
package com.elveza.android.gubainfo.adapter;

import com.elveza.android.lib.content.refresh.RefreshChild;
import com.elveza.android.lib.content.refresh.RefreshParent;

import java.lang.ref.WeakReference;

public class UserHomeParentWrap implements RefreshParent {

    private WeakReference<RefreshParent> wf;

    public UserHomeParentWrap(RefreshParent refreshParent) {
        wf = new WeakReference<>(refreshParent);
    }

    @Override
    public void onRefreshCompleted(RefreshChild refreshChild, boolean success) {
        // wf.get() returns null after the parent is collected, and in that case the callback is
        // ignored.
        RefreshParent refreshParent = wf.get();
        if (refreshParent != null) {
            refreshParent.onRefreshCompleted(refreshChild, success);
        }
    }
}
