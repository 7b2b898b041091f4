// Stand-in for the React Native runtime's ReactScrollViewHelper (React Native is not served by any registry in a matching version): with no JavaScript listening, scroll events go nowhere.
package com.facebook.react.views.scroll;

import android.view.ViewGroup;

public class ReactScrollViewHelper {
    public static void emitScrollEvent(ViewGroup scrollView, float xVelocity, float yVelocity) {
    }

    public static void emitScrollBeginDragEvent(ViewGroup scrollView) {
    }

    public static void emitScrollEndDragEvent(ViewGroup scrollView, float xVelocity, float yVelocity) {
    }

    public static void emitScrollMomentumBeginEvent(ViewGroup scrollView, int xVelocity, int yVelocity) {
    }

    public static void emitScrollMomentumEndEvent(ViewGroup scrollView) {
    }
}
