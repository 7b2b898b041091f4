/*
 * Turns raw touch events into taps, long presses and direction-locked scrolls for subclasses.
 * onTouchEvent feeds each event to one GestureDetector, whose listener forwards its callbacks to
 * the abstract hooks. A scroll's direction is decided once, on its first scroll step, and kept in
 * gestureMode. onDown resets that mode, and UP or CANCEL clears it after calling onGestureEnd.
 * setDoubleTapEnabled turns double-tap handling on or off, and it also decides whether a single
 * tap is reported at tap-up or only after the double-tap timeout confirms it.
 */
package com.elveza.android.lib.player;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

abstract class GestureDispatcher {
    private final GestureDetector.SimpleOnGestureListener listener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            gestureMode = 0;
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // With double tap off, a tap is reported at once on release; with it on,
            // onSingleTapConfirmed reports it instead, so one tap never reaches onSingleTap twice.
            final boolean single = !doubleTapEnabled;
            if (single) onSingleTap(e.getX(), e.getY());

            return single;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Reports only while double tap is on, which is the other half of the split in
            // onSingleTapUp.
            final boolean single = doubleTapEnabled;
            if (single) onSingleTap(e.getX(), e.getY());

            return single;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            final boolean doubleTap = doubleTapEnabled;
            if (doubleTap) onDoubleTap2(e.getX(), e.getY());
            return doubleTap;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            onLongPress2(e.getX(), e.getY());
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return handleScroll(e1, distanceX, distanceY);
        }
    };

    private final GestureDetector detector;
    // 0: undecided, 1: horizontal, 2: vertical, 3: ignored
    private int gestureMode;
    /**
     * Read by the tap callbacks, and kept in step with whether the listener is registered for
     * double-tap events.
     */
    private boolean doubleTapEnabled;

    GestureDispatcher(Context context) {
        detector = new GestureDetector(context, listener);
        // The detector registers the listener for double taps too; double tap starts disabled.
        detector.setOnDoubleTapListener(null);
        gestureMode = 0;
    }

    void setDoubleTapEnabled(boolean enabled) {
        // The listener also implements the double-tap callbacks; it is registered for them only
        // while double tap is enabled.
        doubleTapEnabled = enabled;
        detector.setOnDoubleTapListener(enabled ? listener : null);
    }

    void setLongPressEnabled(boolean enabled) {
        detector.setIsLongpressEnabled(enabled);
    }

    boolean onTouchEvent(MotionEvent ev) {
        final boolean consumed = detector.onTouchEvent(ev);

        // Masking drops the pointer index bits, so the check holds for every pointer's up or
        // cancel action.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Mode 0 means no scroll happened, so a plain tap ends without a callback; mode 3
                // means the start hook declined, so onGestureEnd is called only for a scroll that
                // a start hook accepted.
                final int mode = gestureMode;
                if (mode != 0) {
                    if (mode != 3)
                        onGestureEnd();

                    gestureMode = 0;
                }
                break;
        }

        return consumed;
    }

    private boolean handleScroll(MotionEvent e, float dx, float dy) {
        switch (gestureMode) {
            case 0:
                // Set to ignored before asking the hook, so a declined scroll stays ignored for
                // the rest of the gesture instead of being offered again on each step.
                gestureMode = 3;
                float x = e.getX(), y = e.getY();
                // Ties go horizontal: dx=5, dy=-5 is offered to onHorizontalScrollStart.
                if (Math.abs(dx) >= Math.abs(dy)) {
                    if (onHorizontalScrollStart(x, y, dx))
                        gestureMode = 1;
                } else {
                    if (onVerticalScrollStart(x, y, dy))
                        gestureMode = 2;
                }
                // Re-entering with the decided mode also delivers this first step; it recurses at
                // most once, because gestureMode is no longer 0.
                return handleScroll(e, dx, dy);

            case 1:
                onHorizontalScroll(dx);
                return true;

            case 2:
                onVerticalScroll(dy);
                return true;

            default:
                // Returning false marks the scroll as not consumed.
                return false;
        }
    }

    protected abstract void onGestureEnd();

    protected abstract void onHorizontalScroll(float dx);

    protected abstract void onVerticalScroll(float dy);

    protected abstract void onSingleTap(float x, float y);

    protected abstract void onDoubleTap2(float x, float y);

    protected abstract void onLongPress2(float x, float y);

    /**
     * Returning true claims the gesture for horizontal scrolling until the finger lifts.
     */
    protected abstract boolean onHorizontalScrollStart(float x, float y, float dx);

    protected abstract boolean onVerticalScrollStart(float x, float y, float dy);

}
