/*
 * A square view filled with one background color, whose side comes from the length attribute
 * regardless of the parent's constraints.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.base.R;

/**
 * 一个正方形的纯色view,颜色由 cl_color 属性指定,边长由 length 属性指定
 */
public class ColorSquare extends View {
    private int color = Color.WHITE;
    private int length = 0;

    public ColorSquare(Context context) {
        super(context);
        applyColor();
    }

    public ColorSquare(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ColorSquare, 0, 0);
            color = array.getColor(R.styleable.ColorSquare_cl_color, Color.WHITE);
            length = array.getDimensionPixelSize(R.styleable.ColorSquare_length, 0);
            array.recycle();
        }

        applyColor();
    }

    private void applyColor() {
        this.setBackgroundColor(color);
    }

    /**
     * Both sides are length pixels, whatever the parent allows. Without the attribute length is 0,
     * so the view takes no space.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.setMeasuredDimension(length, length);
    }
}
