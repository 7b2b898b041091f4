/*
 * Subscribes the screen to the default EventBus from onCreate until onDestroy. Each
 * GubaNetworkTask posted on the bus goes to two overridable hooks, first the task-typed one and
 * then the GubaEvent-typed one.
 */
package com.elveza.android.gubainfo.activity.base;

import android.os.Bundle;

import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.service.guba.errors.GubaNetworkTask;
import com.elveza.service.guba.event.GubaEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class HttpListenerActivity extends ContentBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * POSTING mode runs this handler on whichever thread posted the task, so the hooks must not
     * assume they run on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public final void onGubaEvent(GubaNetworkTask event) {
        onHandleGubaEvent(event);
        // Screens written against the plain GubaEvent hook get the same task there.
        onHandleGubaEvent((GubaEvent) event);
    }

    /**
     * Both hooks do nothing by default, and a subclass that overrides both sees each task twice.
     */
    public void onHandleGubaEvent(GubaNetworkTask event) {}

    public void onHandleGubaEvent(GubaEvent event) {}
}
