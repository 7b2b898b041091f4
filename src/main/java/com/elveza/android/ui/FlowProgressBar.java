/*
 * Draws one step of a vertical progress flow: a line through the horizontal center and a ring with
 * a filled center near the top. setState picks which span of the height the line covers and how it
 * is colored, and onDraw reads both on each pass. One paint serves both the line and the ring, so
 * its style and color are set again before each use. setState only stores the values, so they show
 * from the next draw.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.stock.R;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;

public class FlowProgressBar extends View {
    private final Paint linePaint = new Paint();
    private final Paint circlePaint = new Paint();
    private PositionType positionType;
    private ColorType colorType;
    /**
     * Integer division halves the pixel size; for example, if 9dp is 27 px the radius is 13.
     */
    private static final int radius = ScreenUtils.dpToPx(9) / 2;
    private static final int strokeWidth = ScreenUtils.dpToPx(2);

    public enum PositionType {
        TOP, CENTER, BOTTOM
    }

    public enum ColorType {
        GRAY, LIGHT, HALF, DARK
    }

    public FlowProgressBar(Context context) {
        super(context);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_21));

        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_5_1));
    }

    public FlowProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_21));

        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_5_1));
    }

    public FlowProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_21));

        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_5_1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float xCenter = getWidth() / 2f;
        // The circle's center sits one radius below the top padding, so the circle touches the
        // padding edge.
        float yCenter = getPaddingTop() + radius;
        // These full-height defaults also apply when positionType is still null because setState
        // has not been called.
        int lineTop = 0;
        int lineBottom = getHeight();

        if (positionType == PositionType.TOP) {
            // For TOP the line starts at the top padding, which is the top of the circle; for
            // BOTTOM it ends at the circle's bottom, the top padding plus the diameter.
            lineTop = getPaddingTop();
            lineBottom = getHeight();
        } else if (positionType == PositionType.CENTER) {
            lineTop = 0;
            lineBottom = getHeight();
        } else if (positionType == PositionType.BOTTOM) {
            lineTop = 0;
            lineBottom = getPaddingTop() + radius * 2;
        }

        linePaint.setStyle(Paint.Style.FILL);
        if (colorType == ColorType.GRAY) {
            linePaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_18));
            canvas.drawLine(xCenter, lineTop, xCenter, lineBottom, linePaint);
        } else if (colorType == ColorType.DARK) {
            linePaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_21));
            canvas.drawLine(xCenter, lineTop, xCenter, lineBottom, linePaint);
        } else if (colorType == ColorType.HALF) {
            // The split point is half the line length, shifted down by the circle center. For
            // example, padding 0, radius 13 and a line from 0 to 100 give a split at 63, dark
            // above and faint below.
            float yPoint = getPaddingTop() + radius + (lineBottom - lineTop) / 2f;
            linePaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_21));
            canvas.drawLine(xCenter, lineTop, xCenter, yPoint, linePaint);
            linePaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_21_alpha_15));
            canvas.drawLine(xCenter, yPoint, xCenter, lineBottom, linePaint);
        } else if (colorType == ColorType.LIGHT) {
            linePaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_21_alpha_15));
            canvas.drawLine(xCenter, lineTop, xCenter, lineBottom, linePaint);
        }

        // A null colorType draws no line but still reaches this point, so the ring takes the dark
        // color.
        linePaint.setStyle(Paint.Style.STROKE);
        if (colorType == ColorType.GRAY) {
            linePaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_18));
        } else {
            linePaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_21));
        }
        // The stroke is centered on the path, so shrinking by half the stroke keeps the ring's
        // outer edge at radius, and the fill circle one full stroke smaller sits inside the ring.
        // For example, radius 13 and stroke 6 put the ring path at 10, covering 7 to 13, with a
        // fill of radius 7.
        canvas.drawCircle(xCenter, yCenter, radius - strokeWidth / 2f, linePaint);
        canvas.drawCircle(xCenter, yCenter, radius - strokeWidth, circlePaint);
    }

    public void setState(PositionType positionType, ColorType colorType) {
        this.positionType = positionType;
        this.colorType = colorType;
    }
}
