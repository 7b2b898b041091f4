/*
 * Adapts DsyTabLayout's tab listener to a one-method callback. Only selection events are
 * forwarded, together with the stored data value.
 */
package com.elveza.android.module.launcher.internal.home;

import android.support.annotation.Nullable;

import com.elveza.android.lib.ui.tab.scroll.DsyTabLayout;
import com.elveza.android.lib.ui.tab.scroll.Tab;

public class TabSelectionListener<T> implements DsyTabLayout.OnTabSelectedListener {

    public interface TabSelectionCallback<T> {

        void onTabChanged(Tab tab, @Nullable T data);
    }

    /**
     * Declared as a raw type, so the callback receives data as a plain Object; a null listener
     * turns forwarding off.
     */
    private TabSelectionCallback listener;
    private T data;

    public TabSelectionListener(TabSelectionCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onTabSelected(Tab tab) {
        if (listener != null) {
            listener.onTabChanged(tab, data);
        }
    }

    /**
     * Unselect and reselect events are dropped.
     */
    @Override
    public void onTabUnselected(Tab tab) {

    }

    @Override
    public void onTabReselected(Tab tab) {

    }
}
