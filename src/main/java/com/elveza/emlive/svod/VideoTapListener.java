package com.elveza.emlive.svod;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Taps on a video: a single tap (confirmed once no second tap follows) and a double tap.
 */
public abstract class VideoTapListener {

    public abstract void onDoubleTap();

    public abstract void onSingleTap();

    /** Routes the view's touches through a gesture detector that calls the listener. */
    public static void attach(View view, final VideoTapListener listener) {
        final GestureDetector detector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                listener.onSingleTap();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                listener.onDoubleTap();
                return true;
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
    }
}
