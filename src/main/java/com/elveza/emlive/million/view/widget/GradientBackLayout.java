/*
 * Fills a RelativeLayout with a diagonal four-colour gradient, over the whole view or, when the
 * isHalfShow attribute is set, only its lower half. The gradient is rebuilt whenever the size
 * changes and is set as the paint shader on each draw.
 */
package com.elveza.emlive.million.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.elveza.emlive.R;

public class GradientBackLayout extends RelativeLayout {

    private Paint mPaint;
    private LinearGradient mLinearGradient;
    private boolean mIsHalfShow = false;

    public GradientBackLayout(Context context) {
        this(context, null);
    }

    public GradientBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientBackLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GradientBackLayout);
        // isHalfShow defaults to false when the attribute is absent, and the TypedArray is
        // recycled right after reading.
        mIsHalfShow = ta.getBoolean(R.styleable.GradientBackLayout_isHalfShow, false);
        ta.recycle();

        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs from the top-right corner (w, 0) to the bottom-left (0, h). Null positions spread
        // the four colours evenly, and CLAMP repeats the edge colours past the ends.
        mLinearGradient = new LinearGradient(w, 0, 0, h, new int[]{0xffd40047, 0xff48003d, 0xff2f0033, 0xff150029}, null, Shader.TileMode.CLAMP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setShader(mLinearGradient);
        if (!mIsHalfShow) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        } else {
            // Half mode starts at getHeight() / 2; for an odd height, integer division rounds that
            // start down.
            canvas.drawRect(0, getHeight() / 2, getWidth(), getHeight(), mPaint);
        }
    }
}
