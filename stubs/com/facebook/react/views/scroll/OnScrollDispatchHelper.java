// Stand-in for the React Native runtime's OnScrollDispatchHelper (React Native is not served by any registry in a matching version): drops repeated scroll positions and tracks fling speed.
package com.facebook.react.views.scroll;

import android.os.SystemClock;

public class OnScrollDispatchHelper {
    private static final int MIN_EVENT_SEPARATION_MS = 10;
    private int prevX = Integer.MIN_VALUE;
    private int prevY = Integer.MIN_VALUE;
    private float xFlingVelocity;
    private float yFlingVelocity;
    private long lastScrollEventTimeMs = -(MIN_EVENT_SEPARATION_MS + 1);

    /** Whether the view moved since the last call (and enough time passed). */
    public boolean onScrollChanged(int x, int y) {
        long eventTime = SystemClock.uptimeMillis();
        boolean shouldDispatch = eventTime - lastScrollEventTimeMs > MIN_EVENT_SEPARATION_MS
                || prevX != x || prevY != y;
        if (eventTime - lastScrollEventTimeMs != 0) {
            xFlingVelocity = (float) (x - prevX) / (eventTime - lastScrollEventTimeMs);
            yFlingVelocity = (float) (y - prevY) / (eventTime - lastScrollEventTimeMs);
        }
        lastScrollEventTimeMs = eventTime;
        prevX = x;
        prevY = y;
        return shouldDispatch;
    }

    public float getXFlingVelocity() {
        return xFlingVelocity;
    }

    public float getYFlingVelocity() {
        return yFlingVelocity;
    }
}
