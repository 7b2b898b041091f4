package com.elveza.android.lib.hybrid.support.react;

import android.content.Context;

import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

/**
 * Root view of a React page, with gesture-handler support.
 */
public class EMReactRootView extends RNGestureHandlerEnabledRootView {

    public EMReactRootView(Context context) {
        super(context);
    }
}
