package com.elveza.live.ui.tabIndicator.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * A scroll bar drawn with a drawable, as wide as the drawable (or the tab when narrower) and
 * centred under the tab.
 */
public class DrawableScrollBar implements ScrollBar {

    private final Drawable drawable;
    private final Gravity gravity;

    public DrawableScrollBar(Context context, int drawableId, Gravity gravity) {
        this.drawable = ContextCompat.getDrawable(context, drawableId);
        this.gravity = gravity;
    }

    @Override
    public Gravity getGravity() {
        return gravity;
    }

    @Override
    public int getHeight(int tabHeight) {
        int height = drawable == null ? 0 : drawable.getIntrinsicHeight();
        return height > 0 ? Math.min(height, tabHeight) : Math.max(1, tabHeight / 15);
    }

    @Override
    public void draw(Canvas canvas, int left, int top, int right, int bottom) {
        if (drawable == null) {
            return;
        }
        int width = drawable.getIntrinsicWidth();
        if (width <= 0 || width > right - left) {
            width = right - left;
        }
        int start = left + (right - left - width) / 2;
        drawable.setBounds(start, top, start + width, bottom);
        drawable.draw(canvas);
    }
}
