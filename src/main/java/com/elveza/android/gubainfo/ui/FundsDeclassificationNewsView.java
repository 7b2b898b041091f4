/*
 * Draws a pie chart of holding shares: each nonzero entry of percent becomes a filled wedge in the
 * matching color, starting at 12 o'clock and running counterclockwise. Callers set the percent and
 * color arrays before drawing, and values are on a 0–100 scale at 3.6 degrees per unit.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 基金新闻自定义持仓占比图
 */
public class FundsDeclassificationNewsView extends View {

    private Paint mPaint;

    private double percent[]; // 所占比例
    private int[] color;
    private RectF oval;//要创建的弧形所在的矩形 （左，上，右，下）

    public void init() {// 初始化 画笔 扇形实例

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        oval = new RectF();
    }

    public void setPercent(double[] percent) { //传入百分比的值
        this.percent = percent;
    }

    public void setColor(int[] color) { //传入各扇形的颜色
        this.color = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setStyle(Paint.Style.FILL);
        // Width is used for both sides, so the pie's diameter equals the view width whatever its
        // height.
        oval.set(0, 0, getWidth(), getWidth());
        if (percent == null) {
            return;
        }
        float curAngle = 0;
        for (int i = 0; i < percent.length; i++) {
            // Zero entries draw nothing and do not advance the angle; color needs an entry at each
            // index where percent is nonzero.
            if (percent[i] != 0) {
                mPaint.setColor(color[i]);

                // Angle 270 is 12 o'clock and a negative sweep runs counterclockwise; for {25, 75}
                // the first wedge starts at 270 sweeping -90, then curAngle is -90 and the second
                // starts at (-90 + 630) % 360 = 180 sweeping -270.
                canvas.drawArc(oval, (curAngle + 360f + 270f) % 360f, (float) (-1 * percent[i] * 3.6), true, mPaint);
                curAngle -= percent[i] * 3.6;
            }
        }
    }

    public FundsDeclassificationNewsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public FundsDeclassificationNewsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FundsDeclassificationNewsView(Context context) {
        super(context);
        init();
    }
}
