/*
 * Draws a one-pixel-thick dashed line along the width (horizontal) or the height (vertical) of the
 * view, with dash length and color read from XML attributes. Measuring lets the parent set the
 * long side and then forces the other side to 1 pixel; drawing repeats dashes along the long side.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.base.R;

/**
 * <p>
 * 虚线视图,按 dl_orientation 属性水平或垂直绘制,颜色由 linecolor 指定,每段长度由 linesize 指定
 * </p>
 */
public class DashLine extends View {

    /**
     * Values read from dl_orientation. Any other value is measured like horizontal but draws
     * nothing.
     */
    private static final byte HORIZONTAL = 0;// 水平
    private static final byte VERTICAL = 1;// 垂直

    private byte orientation = HORIZONTAL;
    private int lineColor = Color.RED;
    private int lineSize = 1;
    private Paint paint = new Paint();

    public DashLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.DashLine, 0, 0);
            orientation = (byte) array.getInt(R.styleable.DashLine_dl_orientation, HORIZONTAL);
            lineColor = array.getColor(R.styleable.DashLine_linecolor, Color.RED);
            lineSize = array.getDimensionPixelSize(R.styleable.DashLine_linesize,1);
            array.recycle();
        }
    }

    public DashLine(Context context) {
        super(context);
    }

    /**
     * Keeps the measured long side and forces the cross side to 1 px.
     */
    private void adjustMeasuredSize() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (orientation == VERTICAL) {
            setMeasuredDimension(1, height);
        } else {
            setMeasuredDimension(width, 1);
        }
    }

    private void drawDashes(Canvas canvas, int width, int height) {

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(lineColor);

        if (orientation == HORIZONTAL) {
            // Dashes start at 1, are lineSize long and leave a 3 px gap. Example: lineSize 4 and
            // width 20 give dashes starting at 1, 8 and 15; the next start, 22, is past width - 1
            // = 19, so drawing stops.
            for (int startXpos = 1; startXpos < width - 1; startXpos = startXpos + 3 + lineSize) {
                //画虚线
                canvas.drawLine(startXpos, 0.0f, startXpos + lineSize, 0, this.paint);
            }
        } else if (orientation == VERTICAL) {
            for (int startYpos = 1; startYpos < height - 1; startYpos = startYpos + 3 + lineSize) {
                //画虚线
                canvas.drawLine(0, startYpos, 0, startYpos + lineSize, this.paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        adjustMeasuredSize();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDashes(canvas, this.getWidth(), this.getHeight());
    }
}
