package com.elveza.android.lib.emma.view.bullet.capsule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

/** Pulling the page down to close it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VerticalDragLayoutTest {

    @Test
    public void cancelledDragReturnsThePage() {
        VerticalDragLayout layout = new VerticalDragLayout(RuntimeEnvironment.getApplication());
        layout.setVerticalDragEnable(true);
        layout.layout(0, 0, 500, 1000);
        layout.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        layout.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 400, 0));
        assertEquals(-300, layout.getScrollY());

        layout.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_CANCEL, 100, 400, 0));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        layout.computeScroll();
        assertEquals(0, layout.getScrollY());
    }
}
