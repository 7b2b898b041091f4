/*
 * Draws a horizontal strip of equal-width solid blocks across the full height, one per entry in
 * the fixed colour array, painted left to right in array order.
 */
package com.elveza.android.stockpick.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class MarketStyleColorTableView extends View {

    private final Rect bounds = new Rect();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * ARGB colours stored as signed Java ints; their order is the drawing order from left to
     * right.
     */
    private final int[] colors = new int[]{
            -437116125, -1074650333, -1712184541,
            1928471331, 1509040931, -863072621, 1493213184,
            1912643584, -1728012288, -1090478080, -452943872
    };

    public MarketStyleColorTableView(Context context) {
        super(context);
    }

    public MarketStyleColorTableView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MarketStyleColorTableView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int length = colors.length;
        // Integer division leaves any remainder unpainted at the right edge. For example, a 100px
        // width with 11 colours gives 9px blocks covering 99px.
        int width = getWidth() / length;
        bounds.top = 0;
        bounds.bottom = getHeight();
        for (int i = 0; i < length; i++) {
            bounds.left = i * width;
            bounds.right = bounds.left + width;
            paint.setColor(colors[i]);
            canvas.drawRect(bounds, paint);
        }
    }
}
