package com.elveza.android.display.segment;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elveza.android.display.lifecycle.LifecycleObserver;

/**
 * A part of a page's view that follows the page's lifecycle once added to its SegmentManager. The
 * callbacks are hooks for subclasses.
 */
public class ViewSegment implements LifecycleObserver {
    protected final Fragment hostFragment;
    protected final View view;

    public ViewSegment(@NonNull Fragment hostFragment, View view) {
        this.hostFragment = hostFragment;
        this.view = view;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }
}
