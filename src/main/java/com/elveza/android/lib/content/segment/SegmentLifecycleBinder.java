/*
 * Adds segments and segment slice views as observers of one Lifecycle; every add, addSegment and
 * register overload calls the matching bind. Nothing is added when the lifecycle is null.
 * Lifecycle.addObserver brings a late observer up to the current state, so a segment bound after
 * resume still gets ON_CREATE through ON_RESUME.
 */
package com.elveza.android.lib.content.segment;

import android.arch.lifecycle.Lifecycle;

public class SegmentLifecycleBinder {

    private Lifecycle lifecycle;

    public SegmentLifecycleBinder(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    public void bind(Segment segment) {
        if (lifecycle != null) {
            lifecycle.addObserver(segment);
        }
    }

    public void bind(SegmentSliceView segment) {
        if (lifecycle != null) {
            lifecycle.addObserver(segment);
        }
    }

    public void add(Segment segment) {
        bind(segment);
    }

    public void add(SegmentSliceView segment) {
        bind(segment);
    }

    public void addSegment(Segment segment) {
        bind(segment);
    }

    public void register(Segment segment) {
        bind(segment);
    }

    public void addSegment(SegmentSliceView segment) {
        bind(segment);
    }

    public void register(SegmentSliceView segment) {
        bind(segment);
    }
}
