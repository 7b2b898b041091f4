/*
 * Draws a timeline marker for a list row: a filled dot centred horizontally at circleY, optional
 * vertical lines from the top to the dot and from the dot to the bottom, and an optional stroked
 * ring around the dot. Colours are set through setters that trigger a redraw. The flag setters and
 * setCircleY do not call invalidate, so their changes appear on the next draw.
 */
package com.elveza.android.news.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.util.ScreenUtils;

public class StockItemImpSummaryLeftLine extends View {
    private static final int OUTER_CIRCLE_RADIUS = ScreenUtils.dpToPx(4f);  //外圈的半径
    private int circleRadius = ScreenUtils.dpToPx(3f);  //圆中间点的半径
    private int innerStrokeWidth = ScreenUtils.dpToPx(1.5f);  //外圈circle的宽度

    private int lineStrokeWidth = ScreenUtils.dpToPx(1f); //左侧的linea 的宽度

    private Paint innerCyclePaint;      // 内圈circle的画笔
    private Paint linePaint;            // linea 的画笔

    /**
     * A value of 0 means unset: getCircleY then substitutes half the measured width, so an exact 0
     * cannot be kept.
     */
    private float circleY = 0;       //circle Y 轴坐标 由于默认为 0 不是view 居中


    private boolean drawTopLine = false;      //定义是否绘制最上面的竖线
    private boolean drawBottomLine = true;    //定义是否绘制最下面的竖线
    private boolean drawOuterCycle = false;    //定义是否绘制外圈的圆

    private RectF outerCycleRect = new RectF();



    public StockItemImpSummaryLeftLine(Context context) {
        super(context);
        initPaints();
    }

    public StockItemImpSummaryLeftLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }


    private void initPaints() {
        innerCyclePaint = new Paint();
        innerCyclePaint.setAntiAlias(true);
        innerCyclePaint.setStrokeWidth(innerStrokeWidth);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(lineStrokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawTopLine) {
            canvas.drawLine(getMeasuredWidth() / 2, 0, getMeasuredWidth() / 2, getCircleY(), linePaint);  //先绘制最上面的竖线
        }
        if (drawBottomLine) {
            canvas.drawLine(getMeasuredWidth() / 2, getCircleY(), getMeasuredWidth() / 2, getMeasuredHeight(), linePaint);  //再绘制最下面的竖线
        }

        // One paint draws both the dot and the ring, so its style is reset to FILL on every draw
        // before switching to STROKE.
        innerCyclePaint.setStyle(Paint.Style.FILL);  //再绘制内圈 circle
        canvas.drawCircle(getMeasuredWidth() / 2, getCircleY(), circleRadius, innerCyclePaint);

        if (drawOuterCycle) {
            innerCyclePaint.setStyle(Paint.Style.STROKE);
            // The ring is a full 360-degree arc of radius 4dp, stroked at 1.5dp around the dot.
            outerCycleRect.set(getMeasuredWidth() / 2 - OUTER_CIRCLE_RADIUS, getCircleY() - OUTER_CIRCLE_RADIUS, getMeasuredWidth() / 2 + OUTER_CIRCLE_RADIUS, getCircleY() + OUTER_CIRCLE_RADIUS);
            canvas.drawArc(outerCycleRect, 0, 360, false, innerCyclePaint);  //再绘制外圈 circle
        }

        super.onDraw(canvas);
    }

    public void setDrawTopLine(boolean drawTopLine) {
        this.drawTopLine = drawTopLine;
    }

    public void setDrawBottomLine(boolean drawBottomLine) {
        this.drawBottomLine = drawBottomLine;
    }

    public void setDrawOuterCycleFlag(boolean drawOuterCycle) {
        this.drawOuterCycle = drawOuterCycle;
        // The dot becomes 2dp on any call, whether the flag is true or false.
        circleRadius = ScreenUtils.dpToPx(2f);  //当需要绘制外圈 circle 的话, 内圈 就应该 设定得比较小
    }


    public void setInnerCycleColor(int color) {
        innerCyclePaint.setColor(color);
        invalidate();
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    public void setCircleY(float circleYPostion) {
        this.circleY = circleYPostion;
    }

    public float getCircleY() {
        // Fills in half the measured width and keeps it, e.g. a 20 px wide view puts the dot at y
        // = 10. Before measurement the width is 0, so the value is recomputed on the next call.
        if (circleY == 0) {
            circleY = getMeasuredWidth() / 2;
        }
        return circleY;
    }
}
