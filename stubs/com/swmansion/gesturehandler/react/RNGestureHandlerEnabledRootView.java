// Stand-in for the React Native gesture-handler plug-in's RNGestureHandlerEnabledRootView (not served by any registry): a plain root view.
package com.swmansion.gesturehandler.react;

import android.content.Context;

import com.facebook.react.ReactRootView;

public class RNGestureHandlerEnabledRootView extends ReactRootView {
    public RNGestureHandlerEnabledRootView(Context context) {
        super(context);
    }
}
