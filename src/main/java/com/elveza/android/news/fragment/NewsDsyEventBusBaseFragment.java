/*
 * Gives news fragments an EventBusHelper that lives from onCreate to onDestroy; subclasses
 * register their list models on it.
 */
package com.elveza.android.news.fragment;

import android.os.Bundle;

import com.elveza.android.display.model.EventBusHelper;

public class NewsDsyEventBusBaseFragment extends NewsBaseFragment {
    private EventBusHelper eventBus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventBus = new EventBusHelper();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the helper after the superclass teardown.
        eventBus.release();
    }

    /**
     * Returns null until onCreate has run, so models can only be registered with it from onCreate
     * onward.
     */
    public EventBusHelper getEventBus() {
        return eventBus;
    }

}
