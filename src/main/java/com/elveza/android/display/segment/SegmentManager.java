package com.elveza.android.display.segment;

import com.elveza.android.display.lifecycle.LifecycleDispatcher;
import com.elveza.android.display.lifecycle.LifecycleObserver;

/**
 * Binds the segments of a page to the page's lifecycle.
 */
public class SegmentManager {
    private final LifecycleDispatcher dispatcher;

    public SegmentManager(LifecycleDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void add(LifecycleObserver segment) {
        dispatcher.addObserver(segment);
    }

    public void addSegment(LifecycleObserver segment) {
        add(segment);
    }
}
