/*
 * Draws a horizontal bar that shows the buy ratio as two coloured parts split by a slanted edge,
 * or a dashed line when there is no ratio. setWeiBuyRatio stores the value in basis points and
 * invalidates the view. onDraw builds the shapes inside the padded area, using the paints, path
 * and rect that each constructor creates. It reads the skin colours on every draw, so a theme
 * change shows up on the next redraw.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.stock.R;
import com.elveza.android.util.SkinColors;

/**
 * 委买比条
 */
public class BuyDealRatioBar extends View {

    /** 委买比，取值0~10000；null或负数时只画虚线 */
    private Long weiBuyRatio = -1L;

    /**
     * Draws 10px dashes with 10px gaps at a 2px stroke, and is used only for the empty state.
     */
    private final Paint linePaint = new Paint();
    private final Paint fillPaint;
    private final Path path;
    private final RectF rect;

    public BuyDealRatioBar(Context context) {
        super(context);
        linePaint.setStrokeWidth(2);
        PathEffect effects = new DashPathEffect(new float[]{10, 10}, 0);
        linePaint.setPathEffect(effects);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();
        fillPaint.setStyle(Paint.Style.FILL);
        rect = new RectF();
    }

    public BuyDealRatioBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStrokeWidth(2);
        PathEffect effects = new DashPathEffect(new float[]{10, 10}, 0);
        linePaint.setPathEffect(effects);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();
        fillPaint.setStyle(Paint.Style.FILL);
        rect = new RectF();
    }

    public BuyDealRatioBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint.setStrokeWidth(2);
        PathEffect effects = new DashPathEffect(new float[]{10, 10}, 0);
        linePaint.setPathEffect(effects);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();
        fillPaint.setStyle(Paint.Style.FILL);
        rect = new RectF();
    }

    /**
     * Null is accepted and returns the bar to the dashed empty state.
     */
    @UiThread
    public void setWeiBuyRatio(@IntRange(from = 0, to = 10000) @Nullable Long weiBuyRatio) {
        this.weiBuyRatio = weiBuyRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // The drawing area is the canvas minus padding; y is its vertical centre and h is half its
        // height.
        rect.left = getPaddingLeft();
        rect.top = getPaddingTop();
        rect.right = width - getPaddingRight();
        rect.bottom = height - getPaddingBottom();

        float y = rect.centerY();
        float h = rect.height() / 2f;

        // A null or negative ratio draws only a dashed centre line, and the view is switched to a
        // software layer before that line is drawn.
        if (weiBuyRatio == null || weiBuyRatio < 0) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            linePaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_30));
            canvas.drawLine(rect.left, y, rect.right, y, linePaint);
        } else {
            path.reset();
            // The two end values fill the whole area in a single colour, so no slanted edge
            // extends past either side.
            if (weiBuyRatio == 10000) {
                path.moveTo(rect.left, y - h);
                path.lineTo(rect.right, y - h);
                path.lineTo(rect.right, y + h);
                path.lineTo(rect.left, y + h);
                path.close();
                fillPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_47));
                canvas.drawPath(path, fillPaint);
            } else if (weiBuyRatio == 0) {
                path.moveTo(rect.left, y - h);
                path.lineTo(rect.right, y - h);
                path.lineTo(rect.right, y + h);
                path.lineTo(rect.left, y + h);
                path.close();
                fillPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_48));
                canvas.drawPath(path, fillPaint);
            } else {
                // w is the buy share of the width, clamped to 0..width. With width 200, height 20
                // (so h = 10) and a ratio of 2500, w = 50, so the boundary runs from left + 60 at
                // the top to left + 40 at the bottom.
                float w = Math.max(0, Math.min(rect.width() * weiBuyRatio / 10000f, rect.width()));
                path.moveTo(rect.left, y - h);
                path.lineTo(rect.left + w + h, y - h);
                path.lineTo(rect.left + w - h, y + h);
                path.lineTo(rect.left, y + h);
                path.close();
                fillPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_47));
                canvas.drawPath(path, fillPaint);

                // The remaining part reuses the same two boundary points, so the two fills meet
                // along the slant without a gap.
                path.reset();
                path.moveTo(rect.left + w + h, y - h);
                path.lineTo(rect.right, y - h);
                path.lineTo(rect.right, y + h);
                path.lineTo(rect.left + w - h, y + h);
                path.close();
                fillPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_48));
                canvas.drawPath(path, fillPaint);
            }
        }
    }
}
