package com.elveza.emlive.common.util;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

/**
 * The search box's way back from the search screen: that screen returns its search box's bounds
 * on screen (the result's source bounds), and the box here moves and scales from there to its
 * own place.
 */
public class ActivityResultHelper {

    private static final long DURATION = 300L;

    /** Animates the view from the bounds in a search screen's result, if it has them. */
    public static void applyResult(Intent data, View view) {
        if (data != null) {
            animateFromRect(data.getSourceBounds(), view);
        }
    }

    /** Moves and scales the view from rect (screen coordinates) to where it is laid out. */
    public static void animateFromRect(final Rect rect, final View view) {
        if (rect == null || view == null) {
            return;
        }
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            // not laid out yet: start once it is
            view.post(new Runnable() {
                @Override
                public void run() {
                    if (view.getWidth() > 0 && view.getHeight() > 0) {
                        animateFromRect(rect, view);
                    }
                }
            });
            return;
        }
        Rect own = new Rect();
        view.getGlobalVisibleRect(own);
        view.setPivotX(0f);
        view.setPivotY(0f);
        view.setTranslationX(rect.left - own.left);
        view.setTranslationY(rect.top - own.top);
        view.setScaleX(rect.width() > 0 ? (float) rect.width() / view.getWidth() : 1f);
        view.setScaleY(rect.height() > 0 ? (float) rect.height() / view.getHeight() : 1f);
        view.animate().translationX(0f).translationY(0f).scaleX(1f).scaleY(1f)
                .setDuration(DURATION).start();
    }
}
