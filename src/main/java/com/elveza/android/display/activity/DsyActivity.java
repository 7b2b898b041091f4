/*
 * Hosts an activity that turns each Android lifecycle callback into a Lifecycle.Event on its own
 * LifecycleDispatcher. The same dispatcher is given to the SegmentManager created alongside it.
 * Each event is sent only after the matching super call has returned. The activity registers with
 * one shared ActivityRegistrar before super.onCreate. It unregisters as the last step of
 * onDestroy, after ON_DESTROY has been dispatched and both helpers have been released.
 */
package com.elveza.android.display.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.display.FragmentDataHelper;
import com.elveza.android.display.lifecycle.Lifecycle;
import com.elveza.android.display.lifecycle.LifecycleDispatcher;
import com.elveza.android.display.model.EventBusHelper;
import com.elveza.android.display.segment.SegmentManager;

public class DsyActivity extends BaseActivity {

    /**
     * Bound to the main looper and static, so every instance and subclass shares one handler whose
     * posted tasks run on the UI thread.
     */
    protected static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private LifecycleDispatcher mLifecycleRegistry;
    private EventBusHelper mReqModelManager;
    protected SegmentManager mSegmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration comes before super.onCreate, so the registrar already holds this activity
        // while the base class runs its creation work.
        ActivityRegistrar.instance.onRegister(this);
        super.onCreate(savedInstanceState);
        mLifecycleRegistry = new LifecycleDispatcher();
        mReqModelManager = new EventBusHelper();
        // The segment manager gets the same dispatcher that receives the events sent from this
        // class.
        mSegmentManager = new SegmentManager(mLifecycleRegistry);
        // ON_CREATE is sent only after all three fields are assigned; sending it earlier would
        // reach a null dispatcher.
        mLifecycleRegistry.dispatchEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mLifecycleRegistry.dispatchEvent(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLifecycleRegistry.dispatchEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLifecycleRegistry.dispatchEvent(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mLifecycleRegistry.dispatchEvent(Lifecycle.Event.ON_STOP);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ON_DESTROY goes out while both helpers are still live; they are released only
        // afterwards, and unregistering is the last step.
        mLifecycleRegistry.dispatchEvent(Lifecycle.Event.ON_DESTROY);
        mReqModelManager.release();
        mLifecycleRegistry.release();
        ActivityRegistrar.instance.onUnregister(this);
    }

    public EventBusHelper getReqModelManager() {
        return mReqModelManager;
    }

    public SegmentManager getSegmentManager() {
        return mSegmentManager;
    }

    /**
     * Re-declaring the protected methods in this nested class makes them callable from
     * DsyActivity, which sits in a different package from FragmentDataHelper.
     */
    public static final class ActivityRegistrar extends FragmentDataHelper.Registrar {
        /**
         * One instance shared by every DsyActivity.
         */
        private static final ActivityRegistrar instance = new ActivityRegistrar();

        @Override
        protected void onRegister(Object receiver) {
            super.onRegister(receiver);
        }

        @Override
        protected void onUnregister(Object receiver) {
            super.onUnregister(receiver);
        }
    }

}
