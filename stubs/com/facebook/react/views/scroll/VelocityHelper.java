// Stand-in for the React Native runtime's VelocityHelper (React Native is not served by any registry in a matching version): the speed of a touch gesture.
package com.facebook.react.views.scroll;

import android.view.MotionEvent;
import android.view.VelocityTracker;

public class VelocityHelper {
    private VelocityTracker tracker;
    private float xVelocity;
    private float yVelocity;

    public void calculateVelocity(MotionEvent ev) {
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (tracker == null) {
            tracker = VelocityTracker.obtain();
        }
        tracker.addMovement(ev);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            tracker.computeCurrentVelocity(1);
            xVelocity = tracker.getXVelocity();
            yVelocity = tracker.getYVelocity();
            tracker.recycle();
            tracker = null;
        }
    }

    public float getXVelocity() {
        return xVelocity;
    }

    public float getYVelocity() {
        return yVelocity;
    }
}
