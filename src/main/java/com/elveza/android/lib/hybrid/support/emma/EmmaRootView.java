/*
 * Wraps a React root view in a frame layout and starts a React application on it at most once.
 */
package com.elveza.android.lib.hybrid.support.emma;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.facebook.react.ReactRootView;

public class EmmaRootView extends FrameLayout {

    private ReactRootView reactView;

    public EmmaRootView(Context context) {
        super(context);
        reactView = new ReactRootView(context);
        addView(reactView);
    }

    public boolean isReady() {
        // Ready once the React view holds at least one child.
        return reactView.getChildCount() != 0;
    }

    public void startApplication(EmmaEngine engine, String name, Bundle params) {
        // Skipped when a manager is already attached, so repeated calls do not restart the
        // application.
        if (reactView.getReactInstanceManager() == null) {
            reactView.startReactApplication(engine.getReactInstanceManager(), name, params);
        }
    }

    public void unmountApplication() {
        reactView.unmountReactApplication();
    }
}
