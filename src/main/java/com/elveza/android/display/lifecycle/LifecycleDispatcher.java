package com.elveza.android.display.lifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the lifecycle events of a page to its observers. An observer added late first gets the
 * events it missed, up to the page's current state.
 */
public class LifecycleDispatcher {
    private final List<LifecycleObserver> observers = new ArrayList<>();
    private Lifecycle.Event lastEvent;

    public void addObserver(LifecycleObserver observer) {
        if (observer == null || observers.contains(observer)) {
            return;
        }
        observers.add(observer);
        if (lastEvent == null || lastEvent == Lifecycle.Event.ON_DESTROY) {
            return;
        }
        dispatch(observer, Lifecycle.Event.ON_CREATE);
        if (lastEvent == Lifecycle.Event.ON_CREATE) {
            return;
        }
        dispatch(observer, Lifecycle.Event.ON_START);
        if (lastEvent == Lifecycle.Event.ON_RESUME) {
            dispatch(observer, Lifecycle.Event.ON_RESUME);
        } else if (lastEvent == Lifecycle.Event.ON_STOP) {
            dispatch(observer, Lifecycle.Event.ON_STOP);
        }
    }

    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
    }

    public void dispatchEvent(Lifecycle.Event event) {
        lastEvent = event;
        for (LifecycleObserver observer : new ArrayList<>(observers)) {
            dispatch(observer, event);
        }
    }

    private static void dispatch(LifecycleObserver observer, Lifecycle.Event event) {
        switch (event) {
            case ON_CREATE:
                observer.onCreate();
                break;
            case ON_START:
                observer.onStart();
                break;
            case ON_RESUME:
                observer.onResume();
                break;
            case ON_PAUSE:
                observer.onPause();
                break;
            case ON_STOP:
                observer.onStop();
                break;
            case ON_DESTROY:
                observer.onDestroy();
                break;
            default:
                break;
        }
    }

    /**
     * Drops the observers.
     */
    public void release() {
        observers.clear();
    }
}
