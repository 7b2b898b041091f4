/*
 * Gives a fragment the same lifecycle wiring as DsyActivity. It is registered with a shared
 * FragmentRegistrar from onAttach until onDetach. It builds an EventBusHelper, a
 * LifecycleDispatcher and a SegmentManager in onCreate, and sends Lifecycle events from fragment
 * callbacks. ON_CREATE waits for onActivityCreated. ON_RESUME and ON_PAUSE come from the inherited
 * custom callbacks rather than onResume and onPause. On destroy the dispatcher receives ON_DESTROY
 * before both helpers are released.
 */
package com.elveza.android.display.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elveza.android.display.FragmentDataHelper;
import com.elveza.android.display.lifecycle.Lifecycle;
import com.elveza.android.display.lifecycle.LifecycleDispatcher;
import com.elveza.android.display.model.EventBusHelper;
import com.elveza.android.display.segment.SegmentManager;

public class DsyFragment extends DsyBaseFragment {

    private EventBusHelper mReqModelManager;
    private LifecycleDispatcher mLifecycleRegistry;
    private SegmentManager mSegmentManager;

    @Override
    public void onAttach(Context context) {
        // Registered before super.onAttach, which pairs with unregistering after super.onDetach.
        FragmentRegistrar.instance.onRegister(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReqModelManager = new EventBusHelper();
        mLifecycleRegistry = new LifecycleDispatcher();
        // The segment manager shares the dispatcher that the events below are sent to.
        mSegmentManager = new SegmentManager(mLifecycleRegistry);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ON_CREATE is delayed until the activity is created rather than sent in onCreate.
        mLifecycleRegistry.dispatchEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public void onStart() {
        super.onStart();
        mLifecycleRegistry.dispatchEvent(Lifecycle.Event.ON_START);
    }

    @Override
    public void onStop() {
        super.onStop();
        mLifecycleRegistry.dispatchEvent(Lifecycle.Event.ON_STOP);
    }

    @Override
    public void onCustomResumed() {
        // Resume events follow this custom callback instead of the framework's onResume.
        super.onCustomResumed();
        mLifecycleRegistry.dispatchEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onCustomPaused() {
        super.onCustomPaused();
        mLifecycleRegistry.dispatchEvent(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helpers are released only after observers have received ON_DESTROY.
        mLifecycleRegistry.dispatchEvent(Lifecycle.Event.ON_DESTROY);
        mReqModelManager.release();
        mLifecycleRegistry.release();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        FragmentRegistrar.instance.onUnregister(this);
    }

    public SegmentManager getSegmentManager() {
        return mSegmentManager;
    }

    public LifecycleDispatcher getLifecycleRegistry() {
        return mLifecycleRegistry;
    }

    public EventBusHelper getReqModelManager() {
        return mReqModelManager;
    }

    /**
     * Same arrangement as ActivityRegistrar: the overrides make the protected methods callable
     * from DsyFragment across packages.
     */
    public static final class FragmentRegistrar extends FragmentDataHelper.Registrar {
        private static final FragmentRegistrar instance = new FragmentRegistrar();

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
