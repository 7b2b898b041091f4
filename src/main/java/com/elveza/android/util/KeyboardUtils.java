package com.elveza.android.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the soft keyboard of a screen through its window's visible frame.
 */
public class KeyboardUtils {

    private KeyboardUtils() {
    }

    /**
     * Each time the screen's visible height changes, handler gets a message whose what is the
     * height the keyboard takes in px (0 when it is hidden).
     */
    public static void addKeyboardListener(final Activity activity, final Handler handler) {
        if (activity == null || handler == null) {
            return;
        }
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            private int lastHeight = -1;

            private int minGap = Integer.MAX_VALUE;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                int gap = Math.max(0, decorView.getRootView().getHeight() - r.bottom);
                minGap = Math.min(minGap, gap);
                int keyboardHeight = gap - minGap;
                if (keyboardHeight != lastHeight) {
                    lastHeight = keyboardHeight;
                    handler.sendEmptyMessage(keyboardHeight);
                }
            }
        });
    }
}
