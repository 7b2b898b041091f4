package com.soltetra.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The handwritten signature pad: strokes add up to a signature long enough to save, and undo takes back the last one. */
@RunWith(RobolectricTestRunner.class)
public class SignViewTest {

    /** One stroke from (x0, y0) to (x1, y1) in ten moves, ended by the given action. */
    private static void stroke(SignView view, float x0, float y0, float x1, float y1, int end) {
        long t = 0;
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.onTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.onTouchEvent(MotionEvent.obtain(t, t + 11, end, x1, y1, 0));
    }

    @Test
    public void aStrokeCutShortByTheParentStaysWhenTheNextOneIsUndone() {
        SignView view = new SignView(RuntimeEnvironment.getApplication());
        view.setSize(700, 200);
        // 600 px long, but a parent took over the gesture: the pad gets a cancel, not an up
        stroke(view, 50, 100, 650, 100, MotionEvent.ACTION_CANCEL);
        assertTrue(view.canSave());
        stroke(view, 50, 150, 100, 150, MotionEvent.ACTION_UP);
        view.cancel();
        assertTrue(view.canSave());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void undoLeavesTheWhiteBackgroundAndTheStrokesItCrossed() {
        SignView view = new SignView(RuntimeEnvironment.getApplication());
        view.setSize(700, 200);
        stroke(view, 50, 100, 650, 100, MotionEvent.ACTION_UP);
        stroke(view, 300, 20, 300, 180, MotionEvent.ACTION_UP);
        view.cancel();
        Bitmap sign = view.getSourceBitmap();
        assertEquals(Color.WHITE, sign.getPixel(300, 60));
        int crossing = sign.getPixel(300, 100);
        assertEquals(255, Color.alpha(crossing));
        assertTrue(Integer.toHexString(crossing), Color.red(crossing) < 128);
    }
}
