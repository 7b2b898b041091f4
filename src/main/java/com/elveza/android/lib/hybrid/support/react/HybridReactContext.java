/*
 * Adapts a ReactApplicationContext into a HybridContextWrapper. One forwarder turns React host
 * resume, pause and destroy into dispatchStart, dispatchStop and dispatchDestroy, and it passes
 * activity results on. The React-backed engine provider and font callback are installed as extras.
 */
package com.elveza.android.lib.hybrid.support.react;

import android.app.Activity;
import android.content.Intent;

import com.elveza.android.lib.hybrid.core.HybridContextWrapper;
import com.elveza.android.lib.hybrid.core.font.EngineProvider;
import com.elveza.android.lib.hybrid.core.font.FontLoadCallback;
import com.elveza.android.lib.hybrid.support.react.adapter.ReactContainerProvider;
import com.elveza.android.lib.hybrid.support.react.adapter.ReactFontAdapter;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;

public class HybridReactContext extends HybridContextWrapper {
    private final ReactApplicationContext reactContext;

    public HybridReactContext(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;

        // A single forwarder serves both listener interfaces and is registered once per context,
        // in the constructor.
        LifecycleForwarder forwarder = new LifecycleForwarder();
        reactContext.addLifecycleEventListener(forwarder);
        reactContext.addActivityEventListener(forwarder);

        // These extras are in place before the constructor returns, so later putExtra calls and
        // any configurer run on a context that already has them.
        putExtra(EngineProvider.class, new ReactContainerProvider(this));
        putExtra(FontLoadCallback.class, new ReactFontAdapter());
    }

    public ReactApplicationContext getReactContext() {
        return reactContext;
    }

    @Override
    public Activity getHostActivity() {
        // Follows whichever activity React currently tracks, so it can return null when no
        // activity is attached.
        return reactContext.getCurrentActivity();
    }

    private class LifecycleForwarder implements ActivityEventListener, LifecycleEventListener {
        @Override
        public void onHostResume() {
            dispatchStart();
        }

        @Override
        public void onHostPause() {
            dispatchStop();
        }

        @Override
        public void onHostDestroy() {
            dispatchDestroy();
        }

        /**
         * New intents are not forwarded to the hybrid context.
         */
        @Override
        public void onNewIntent(Intent intent) {
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            dispatchActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
