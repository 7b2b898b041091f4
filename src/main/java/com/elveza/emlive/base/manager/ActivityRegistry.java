package com.elveza.emlive.base.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * One live show screen at a time: a screen that registers closes the one registered before it,
 * when that one is still open.
 */
public final class ActivityRegistry {

    private static WeakReference<Activity> current;

    private ActivityRegistry() {
    }

    public static synchronized void register(Activity activity) {
        Activity previous = current != null ? current.get() : null;
        if (previous != null && previous != activity && !previous.isFinishing()) {
            previous.finish();
        }
        current = new WeakReference<>(activity);
    }
}
