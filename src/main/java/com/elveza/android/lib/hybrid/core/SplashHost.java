/*
 * View host whose splash can be hidden now or kept from hiding on its own.
 */
package com.elveza.android.lib.hybrid.core;

import android.support.annotation.MainThread;
import android.view.View;

public interface SplashHost {

    View getView();

    @MainThread
    void hideSplashScreen();

    @MainThread
    void preventAutoHideSplashScreen();
}
