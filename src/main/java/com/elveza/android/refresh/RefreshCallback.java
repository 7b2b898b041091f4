package com.elveza.android.refresh;

/**
 * Told by a quote tab when its data has been updated, and when its refresh state starts over.
 */
public interface RefreshCallback {

    void onUpdated();

    void reset();
}
