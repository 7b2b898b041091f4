/*
 * Contract for drawing a tab indicator within given pixel bounds.
 */
package com.elveza.android.lib.ui.tab.scroll;

import android.graphics.Canvas;

public interface IndicatorRenderer {

    void onDraw(Canvas canvas, int left, int right, int bottom, int top);

}
