package com.elveza.live.ui.tabIndicator.indicator.slidebar;

import android.graphics.Canvas;

/**
 * The bar drawn under (or over) the selected tab of a TabIndicatorView.
 */
public interface ScrollBar {

    enum Gravity {
        TOP, BOTTOM
    }

    Gravity getGravity();

    /** The bar's height in pixels. */
    int getHeight(int tabHeight);

    /** Draws the bar in the rectangle given (the tab's width, the bar's height). */
    void draw(Canvas canvas, int left, int top, int right, int bottom);
}
