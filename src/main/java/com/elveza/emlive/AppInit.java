package com.elveza.emlive;

import android.app.Application;

/**
 * Sets the live module up for a screen that can start without a live BaseActivity before it (the
 * share helper screen): the activity tracking the module closes its screens with. onReady, when
 * given, runs once that is done.
 */
public final class AppInit {

    private AppInit() {
    }

    public static void init(Application application, int config, Runnable onReady) {
        AppLifecycle.register(application);
        if (onReady != null) {
            onReady.run();
        }
    }
}
