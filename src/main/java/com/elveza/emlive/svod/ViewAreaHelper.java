package com.elveza.emlive.svod;

import android.graphics.Rect;
import android.view.View;

/**
 * How much of a view shows on screen.
 */
public final class ViewAreaHelper {

    private ViewAreaHelper() {
    }

    /** The visible part of the view's height in percent (0 when off screen or not laid out). */
    public static int visibleArea(View view) {
        if (view == null || view.getHeight() == 0) {
            return 0;
        }
        Rect rect = new Rect();
        if (!view.getLocalVisibleRect(rect)) {
            return 0;
        }
        return rect.height() * 100 / view.getHeight();
    }
}
