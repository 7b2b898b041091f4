/*
 * Draws a single vertical dashed line down the view's left edge in a skin color.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.porfolio.R;

import skin.lib.SkinManager;

public class VerticalDashLine extends View {

    private Paint linePaint;
    private Path linePath;

    public VerticalDashLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(SkinManager.getSkin().getColor(R.color.em_skin_color_15_1));
        linePaint.setStyle(Paint.Style.STROKE);
        // Stroke width is 3 px, and each dash is 15 px drawn followed by a 5 px gap, starting at
        // phase 0.
        linePaint.setStrokeWidth(3);
        linePaint.setPathEffect(new DashPathEffect(new float[]{15, 5}, 0));
        linePath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw so it follows the current height.
        linePath.reset();
        linePath.moveTo(0, 0);
        linePath.lineTo(0, getHeight());
        canvas.drawPath(linePath, linePaint);
    }
}
