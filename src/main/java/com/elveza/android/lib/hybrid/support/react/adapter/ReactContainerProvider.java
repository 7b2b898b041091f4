/*
 * Finds the hybrid container in the host activity's window whose React engine runs the same
 * catalyst instance as the context given at construction. findContainer checks that this context
 * has a live catalyst instance and that an activity and a window exist, returning null at the
 * first missing piece, then searches the window's decor view. getEngine exposes the same lookup
 * through the EngineProvider interface.
 */
package com.elveza.android.lib.hybrid.support.react.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.elveza.android.lib.hybrid.core.HybridContainer;
import com.elveza.android.lib.hybrid.core.HybridEngine;
import com.elveza.android.lib.hybrid.core.HybridInstance;
import com.elveza.android.lib.hybrid.core.SplashHost;
import com.elveza.android.lib.hybrid.core.font.EngineProvider;
import com.elveza.android.lib.hybrid.support.react.HybridReactContext;
import com.elveza.android.lib.hybrid.support.react.ReactHost;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

public class ReactContainerProvider implements EngineProvider {

    private final HybridReactContext provider;

    @Override
    public SplashHost getEngine() {
        return findContainer();
    }

    public ReactContainerProvider(HybridReactContext provider) {
        this.provider = provider;
    }

    public HybridContainer findContainer() {
        ReactApplicationContext context = provider.getReactContext();
        // Without an active catalyst instance there is nothing to match, so no search is made.
        if (!context.hasActiveCatalystInstance()) {
            return null;
        }
        Activity activity = provider.getHostActivity();
        if (activity == null) {
            return null;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return null;
        }
        return findContainerIn(context.getCatalystInstance(), window.getDecorView());
    }

    // Searches the view tree (last child first) for the container whose React instance owns the given catalyst
    private static HybridContainer findContainerIn(CatalystInstance catalyst, View view) {
        // A container ends the search along this branch: its children are never examined, and a
        // container that does not match yields null so the caller moves on to the next sibling.
        if (view instanceof HybridContainer) {
            HybridContainer container = (HybridContainer) view;
            HybridInstance instance = container.getCurrentHybridInstance();
            if (instance != null) {
                HybridEngine engine = instance.getEngine();
                if (engine instanceof ReactHost) {
                    ReactInstanceManager manager = ((ReactHost) engine).getReactInstanceManager();
                    // A missing instance manager rules out only this container; the parent loop
                    // keeps searching.
                    if (manager == null) {
                        return null;
                    }
                    ReactContext reactContext = manager.getCurrentReactContext();
                    // Identity comparison: the container matches only if its current React context
                    // holds the very catalyst instance taken from the provider's context.
                    if (reactContext != null
                            && reactContext.hasActiveCatalystInstance()
                            && reactContext.getCatalystInstance() == catalyst) {
                        return container;
                    }
                }
            }
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Going from the highest index visits the most recently added, topmost children first.
            // With children A, B and C, a match in C is returned even if B also matches.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                HybridContainer container = findContainerIn(catalyst, group.getChildAt(i));
                if (container != null) {
                    return container;
                }
            }
        }
        return null;
    }

}
