package com.elveza.android;

import android.view.View;

import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;

/** Taps a control as a user does: only one that is shown, with a width and a height. */
public final class Taps {
    private Taps() {
    }

    public static boolean tap(View view) {
        if (view.isLayoutRequested()) {
            ShadowLooper.idleMainLooper();
        }
        assertTrue(name(view) + " is not shown", view.isShown());
        assertTrue(name(view) + " is " + view.getWidth() + "x" + view.getHeight(), view.getWidth() > 0 && view.getHeight() > 0);
        return view.performClick();
    }

    private static String name(View view) {
        try {
            return view.getClass().getSimpleName() + " " + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return String.valueOf(view);
        }
    }
}
