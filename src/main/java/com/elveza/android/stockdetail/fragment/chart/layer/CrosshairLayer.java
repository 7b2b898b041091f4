/*
 * Draws a crosshair over a chart. It has a dashed horizontal line and a dashed vertical line
 * through a point, up to three rounded labels and a ringed dot at the point. One label sits at the
 * bottom of the vertical line and one at each end of the horizontal line. Callers set the point
 * and the label text through the setters, and draw first clamps the point into the canvas minus
 * bottomInset before anything uses it. fillPaint is shared by the labels and the dot, so each step
 * sets the color and style it needs, and draw restores FILL at the end.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import com.elveza.android.chart.ChartView;
import com.elveza.android.stock.R;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;

public class CrosshairLayer extends ChartView.Layer {
    private int lineTop = 0;
    /**
     * Pixels cut from the canvas bottom. Every vertical bound in draw and drawLabel uses canvas
     * height minus this.
     */
    private int bottomInset = 0;
    /**
     * Pixels kept clear at both sides. The horizontal line starts and ends this far in, and side
     * labels are pushed at least this far from either edge.
     */
    private int horizontalInset = 0;
    /**
     * Space left free under the vertical line when there is no top label.
     */
    private int labelGap = ScreenUtils.dpToPx(20);
    private int pointRadius = ScreenUtils.dpToPx(3);
    private int labelPaddingX = ScreenUtils.dpToPx(3);
    private int labelPaddingY = ScreenUtils.dpToPx(2);

    private boolean showVertical = true;
    private boolean showHorizontal = true;
    TouchArea[] areas;

    private Paint fillPaint;
    private Paint dashPaint;
    private float pointX;
    private float pointY;
    private String topLabel;
    private String leftLabel;
    private String rightLabel;

    public CrosshairLayer() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setTextSize(ScreenUtils.dpToPx(10));
        fillPaint.setColor(SkinColors.getSkinColor(R.color.color_white));
        fillPaint.setStrokeWidth(ScreenUtils.dpToPx(1));

        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setStrokeWidth(ScreenUtils.dpToPx(1));
        // Dashes of 10px separated by gaps of 10px, starting at phase 0.
        dashPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
        dashPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_23_1));
    }

    /**
     * Clamps the point into 0..width and 0..height in place. With width 300, an x of 320 becomes
     * 300 and an x of -5 becomes 0.
     */
    private void clampPoint(int width, int height) {
        if (this.pointX < 0) {
            this.pointX = 0;
        }
        if (this.pointX > width) {
            this.pointX = width;
        }
        if (this.pointY < 0) {
            this.pointY = 0;
        }
        if (this.pointY > height) {
            this.pointY = height;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight() - bottomInset;
        clampPoint(width, height);
        // The color is read again on each draw, so a skin change made after construction shows on
        // the next frame.
        dashPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_23_1));
        if (isShowHorizontal()) {
            //横线
            canvas.drawLine(horizontalInset, pointY, width - horizontalInset, pointY, dashPaint);
        }

        if (isShowVertical()) {
            //竖线
            if(TextUtils.isEmpty(topLabel)){
                canvas.drawLine(pointX, lineTop, pointX, height - labelGap, dashPaint);
            }else{
                canvas.drawLine(pointX, lineTop, pointX, height, dashPaint);
            }
        }

        //竖线底部标签
        if (topLabel != null && !topLabel.isEmpty()) {
            // The box is centered on the bottom edge, and drawLabel's clamp then pushes it up so
            // it sits fully above that edge.
            drawLabel(canvas, topLabel, pointX, height);
        }
        //左方标签
        if (leftLabel != null && !leftLabel.isEmpty()) {
            // An x of 1 puts the box center near the left edge. drawLabel then moves the box right
            // until its left side is at horizontalInset.
            drawLabel(canvas, leftLabel, 1, pointY);
        }
        //右方标签
        if (rightLabel != null && !rightLabel.isEmpty()) {
            // Mirror of the left label: the box is pulled in until its right side is
            // horizontalInset from the canvas edge.
            drawLabel(canvas, rightLabel, width - 1, pointY);
        }
        //点
        fillPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_23_1));
        // Draws a filled dot in the line color, then a white outline of the same radius over it.
        // Switching back to FILL afterwards keeps the next frame's label backgrounds filled.
        canvas.drawCircle(pointX, pointY, pointRadius, fillPaint);
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setColor(SkinColors.getSkinColor(R.color.color_white));
        canvas.drawCircle(pointX, pointY, pointRadius, fillPaint);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Builds a box as wide as the text plus 2·labelPaddingX and as tall as the text size plus
     * 2·labelPaddingY, centered on the given point, then clamps it into the drawable area. The
     * right and bottom clamps run first, so when the box does not fit, the left and top clamps
     * win. Example: 10dp text with 2dp padding gives a 14dp box; centered on height its top is
     * height−7dp, which is clamped to height−14dp.
     */
    private void drawLabel(Canvas canvas, String label, float textCenterX, float textcenterY) {
        int width = canvas.getWidth();
        int height = canvas.getHeight() - bottomInset;
        float textWidth = fillPaint.measureText(label);
        float textHeight = fillPaint.getTextSize();
        float left = textCenterX - (textWidth + labelPaddingX * 2) / 2;
        float top = textcenterY - (textHeight + labelPaddingY * 2) / 2;

        if (left > (width - (textWidth + labelPaddingX * 2) - horizontalInset)) {
            left = width - (textWidth + labelPaddingX * 2) - horizontalInset;
        }

        if (left < horizontalInset) {
            left = horizontalInset;
        }

        if (top > (height - (textHeight + labelPaddingY * 2))) {
            top = height - (textHeight + labelPaddingY * 2);
        }

        if (top < 0) top = 0;
        fillPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_23_1));
        RectF rectF = new RectF(
                left,
                top,
                left + textWidth + labelPaddingX * 2,
                top + textHeight + labelPaddingY * 2
        );
        // The corner radius equals labelPaddingY in both directions.
        canvas.drawRoundRect(rectF, labelPaddingY, labelPaddingY, fillPaint);
        fillPaint.setColor(SkinColors.getSkinColor(R.color.color_white));
        drawCenteredText(label, rectF.centerX(), rectF.centerY(), canvas);
    }

    /**
     * The y value is treated as the vertical center: adding half the font height and subtracting
     * descent gives the baseline. Example: ascent −10 and descent 3 give a baseline at y+3.5, so
     * the glyphs span y−6.5 to y+6.5. CENTER alignment stays set on fillPaint after the call.
     */
    private void drawCenteredText(String text, float centerX, float baselineY, Canvas canvas) {
        Paint.FontMetrics metrics = fillPaint.getFontMetrics();
        float baseline = baselineY + (metrics.descent - metrics.ascent) / 2 - metrics.descent;
        fillPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, centerX, baseline, fillPaint);
    }

    @Override
    public TouchArea[] getTouchAreas() {
        return areas;
    }

    @Override
    public void onTargetTouched(TouchArea area) {
        if (area != null && area.bounds != null) {
            return;
        }
    }

    public void setPointX(float pointX) {
        this.pointX = pointX;
    }

    public void setPointY(float pointY) {
        this.pointY = pointY;
    }

    public void setTopLabel(String topLabel) {
        this.topLabel = topLabel;
    }

    public void setLeftLabel(String leftLabel) {
        this.leftLabel = leftLabel;
    }

    public void setRightLabel(String rightLabel) {
        this.rightLabel = rightLabel;
    }

    public boolean isShowVertical() {
        return showVertical;
    }

    public boolean isShowHorizontal() {
        return showHorizontal;
    }

    public void setBottomInset(int bottomInset) {
        this.bottomInset = bottomInset;
    }

    public void setHorizontalInset(int horizontalInset) {
        this.horizontalInset = horizontalInset;
    }
}
