// Stand-in for the React Native gesture-handler plug-in's RNGestureHandlerEnabledRootView (not served by any registry): a plain root view.
package com.swmansion.gesturehandler.react;

import android.content.Context;

import com.facebook.react.ReactRootView;

public class RNGestureHandlerEnabledRootView extends ReactRootView {
    public RNGestureHandlerEnabledRootView(Context context) {
        super(context);
    }

    /** Releases the gesture handling of this root; this stand-in attaches none, so only the pending touches are cancelled. */
    public void tearDown() {
        cancelPendingInputEvents();
    }
}
