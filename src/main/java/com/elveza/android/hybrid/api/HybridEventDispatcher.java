package com.elveza.android.hybrid.api;

import android.os.Bundle;

/**
 * Sends named events to the hybrid pages (RN, Flutter, H5) that listen for them.
 */
public interface HybridEventDispatcher {

    interface EventListener {
        void onEvent(String name, Bundle data);
    }

    void dispatchEvent(String name, Bundle data);

    /**
     * Same as {@link #dispatchEvent}.
     */
    default void dispatch(String name, Bundle data) {
        dispatchEvent(name, data);
    }
}
