/*
 * Wraps one React root view as a hybrid view. The root view is built on the application context
 * and returned by getView. open starts the React application in it with the instance manager given
 * at construction, and attachTo tears the view down and unmounts it. The component launched is the
 * params' action when that is non-empty, else the default module name, and the params' extras
 * become the launch options. isActive reports whether the root view currently has any child.
 */
package com.elveza.android.lib.hybrid.support.react;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.elveza.android.lib.hybrid.core.HybridContainer;
import com.elveza.android.lib.hybrid.core.HybridParams;
import com.elveza.android.lib.hybrid.core.HybridView;
import com.facebook.react.ReactInstanceManager;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

public class ReactHybridInstance implements HybridView {

    private final EMReactRootView rootView;
    private final String moduleName;
    private final ReactInstanceManager instanceManager;

    ReactHybridInstance(Context context, ReactInstanceManager instanceManager, String moduleName) {
        // The application context is used so the root view keeps no reference to the caller's
        // context.
        Context appContext = context.getApplicationContext();
        this.rootView = new EMReactRootView(appContext);
        this.moduleName = moduleName;
        this.instanceManager = instanceManager;
    }

    @Override
    public boolean isActive() {
        return rootView.getChildCount() != 0;
    }

    @NonNull
    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void open(HybridParams params, HybridContainer engineHost) {
        rootView.startReactApplication(
                instanceManager,
                getComponentName(params),
                getLaunchOptions(params)
        );
    }

    private String getComponentName(HybridParams params) {
        if (params != null) {
            String componentName = params.getAction();
            // An empty action counts as absent, so both null and "" fall back to moduleName.
            if (componentName != null && componentName.length() != 0) {
                return componentName;
            }
        }
        return moduleName;
    }

    private Bundle getLaunchOptions(HybridParams params) {
        if (params != null) {
            // Null params give null launch options.
            return params.getExtras();
        }
        return null;
    }

    @Override
    public void attachTo(View view) {
        // Any failure from tearDown is only printed, so the unmount below still runs.
        try {
            if (rootView instanceof RNGestureHandlerEnabledRootView) {
                rootView.tearDown();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        rootView.unmountReactApplication();
    }

}
