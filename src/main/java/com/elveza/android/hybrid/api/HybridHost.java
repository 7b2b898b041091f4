package com.elveza.android.hybrid.api;

import android.support.v4.app.Fragment;

/**
 * The hybrid module's service for the other modules: Flutter pages as fragments, and the event
 * channel to the hybrid pages.
 */
public interface HybridHost {

    boolean canGoBack();

    /**
     * A Flutter page (flutterId, route) as a fragment; null when Flutter can't make it.
     */
    Fragment createFragment(String flutterId, String flutterRouter);

    /**
     * Lets the Flutter page in the fragment go back; false when it has nothing to go back to.
     */
    boolean removeFragment(Fragment fragment);

    HybridEventDispatcher getEventDispatcher();

    /**
     * Prepares the web core again where the settings ask for it.
     */
    void reload();

    boolean isDestroyed();

    String getCurrentUrl();
}
