/*
 * Fragment base that owns a data model, a lifecycle dispatcher and a segment manager, and passes
 * its own lifecycle on to the dispatcher's listeners. All three objects are created in onCreate,
 * so the getters return null before it runs. Events follow the fragment's callbacks: create once
 * the activity exists, start and stop with the fragment, resume and pause from the custom hooks,
 * and destroy just before the model and dispatcher are released.
 */
package com.elveza.android.porfolio.app.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elveza.android.display.model.EventBusHelper;
import com.elveza.android.display.lifecycle.Lifecycle;
import com.elveza.android.display.lifecycle.LifecycleDispatcher;
import com.elveza.android.display.segment.SegmentManager;

/**
 * 有model层的Fragment基类
 */
public abstract class PfModelFragment extends PfBaseFragment {
    private EventBusHelper dataModel;
    private LifecycleDispatcher lifecycleDispatcher;
    private SegmentManager segmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The segment manager is handed the same dispatcher, so it shares the one that this class
        // feeds with events.
        dataModel = new EventBusHelper();
        lifecycleDispatcher = new LifecycleDispatcher();
        segmentManager = new SegmentManager(lifecycleDispatcher);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ON_CREATE is sent here, not in onCreate, so listeners receive it only after the host
        // activity has been created.
        lifecycleDispatcher.dispatchEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleDispatcher.dispatchEvent(Lifecycle.Event.ON_START);
    }

    @Override
    public void onStop() {
        super.onStop();
        lifecycleDispatcher.dispatchEvent(Lifecycle.Event.ON_STOP);
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        // Resume and pause come from the custom hooks rather than onResume/onPause, so listeners
        // follow whatever those hooks report.
        lifecycleDispatcher.dispatchEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onCustomPaused() {
        super.onCustomPaused();
        lifecycleDispatcher.dispatchEvent(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // ON_DESTROY is dispatched before the model is released (its requests destroyed) and the dispatcher
        // cleared, so listeners still receive it.
        lifecycleDispatcher.dispatchEvent(Lifecycle.Event.ON_DESTROY);
        dataModel.release();
        lifecycleDispatcher.release();
    }

    public SegmentManager getPfSegmentManager() {
        return segmentManager;
    }

    public LifecycleDispatcher getLifecycleDispatcher() {
        return lifecycleDispatcher;
    }

    public EventBusHelper getDataModel() {
        return dataModel;
    }
}
