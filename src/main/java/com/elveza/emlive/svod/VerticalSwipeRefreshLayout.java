package com.elveza.emlive.svod;

import android.app.Fragment;
import android.view.ViewGroup.LayoutParams;

public class VerticalSwipeRefreshLayout {
    private boolean enabled;

    private java.util.List layoutParams;
    private int colorSchemeResources;
    private Fragment onRefreshListener;
    private boolean refreshing;

    public void setColorSchemeResources(int colorSchemeResources) {
        this.colorSchemeResources = colorSchemeResources;
    }

    public void setOnRefreshListener(Fragment onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public java.util.List getLayoutParams() {
        return layoutParams;
    }

    public void setLayoutParams(LayoutParams arg0) {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }
}
