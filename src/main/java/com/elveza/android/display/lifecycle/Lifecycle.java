package com.elveza.android.display.lifecycle;

/**
 * Lifecycle events of a page, dispatched to its {@link LifecycleObserver}s by a
 * {@link LifecycleDispatcher}.
 */
public interface Lifecycle {

    enum Event {
        ON_CREATE,
        ON_START,
        ON_RESUME,
        ON_PAUSE,
        ON_STOP,
        ON_DESTROY
    }
}
