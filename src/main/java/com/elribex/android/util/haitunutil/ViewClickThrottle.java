package com.elribex.android.util.haitunutil;

import android.view.MotionEvent;
import android.view.View;

/**
 * 防止连续点击: 点击后在一段时间内禁用view
 */
public class ViewClickThrottle {

    private static final long DEFAULT_INTERVAL = 500;

    /**
     * 禁用view, interval毫秒后恢复
     */
    public static void throttle(final View view, long interval) {
        if (view == null) {
            return;
        }
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, interval);
    }

    public static void lock(View view) {
        throttle(view, DEFAULT_INTERVAL);
    }

    public static void lockFor(View view, long interval) {
        throttle(view, interval);
    }

    public static void disableFor(View view, long interval) {
        throttle(view, interval);
    }

    /**
     * 此后每次点击都使view禁用一段时间
     */
    public static void apply(final View view) {
        if (view == null) {
            return;
        }
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && v.isEnabled()) {
                    // after the click itself has been handled
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            lock(view);
                        }
                    });
                }
                return false;
            }
        });
    }
}
