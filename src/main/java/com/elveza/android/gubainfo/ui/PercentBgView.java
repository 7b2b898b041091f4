/*
 * Fills a left-aligned share of the view's width with one colour, sized by a whole-number percent.
 * The percent and colour come from XML attributes read in the constructor, or later from
 * setPercentAndColor. onMeasure records the size, and onDraw paints a rectangle from x=0 to width
 * × percent / 100 at full height.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.content.R;
import com.elveza.android.util.log.Logger2;

public class PercentBgView extends View {

    private final String TAG = "PercentBgView";
    private int mWidth;
    private int mHeight;
    private int mBgColor;
    private int mPercentInt;
    public final int DEFAULT_BG_COLOR = R.color.transparent;

    private Paint mPaint = new Paint();

    public PercentBgView(Context context) {
        this(context, null);
    }

    public PercentBgView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PercentBgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Iterates only the attributes actually set in XML, through getIndexCount and getIndex,
        // and then recycles the array.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PercentBgView);
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int index = typedArray.getIndex(i);
            initAttr(index, typedArray);
        }
        typedArray.recycle();
    }

    private void initAttr(int index, TypedArray typedArray) {
        if (index == R.styleable.PercentBgView_percent) {
            mPercentInt = typedArray.getInt(index, 0);
            // An XML percent outside 0–100 is logged and replaced with 0, so nothing is drawn.
            if (mPercentInt < 0 || mPercentInt > 100) {
                mPercentInt = 0;
                Logger2.log(TAG, "百分比数值不能小于0或超过100");
            }
        } else if (index == R.styleable.PercentBgView_bg_color) {
            mBgColor = typedArray.getColor(index, getResources().getColor(DEFAULT_BG_COLOR));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stores the sizes carried by the measure specs. Under an AT_MOST spec this is the upper
        // bound, not the final measured size.
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPercentInt <= 0 || mPercentInt > 100) {
            return;
        }
        // Multiplies before dividing in int arithmetic: a width of 300 at 45 gives 135px.
        int realWidth = mWidth * mPercentInt / 100;
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mBgColor);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, realWidth, mHeight, mPaint);
    }

    public void setPercentAndColor(String percent, int color) {
        // The colour is applied and a redraw requested before any parsing. A colour change
        // therefore takes effect even if the percent string is rejected.
        mBgColor = color;
        invalidate();
        if(TextUtils.isEmpty(percent) || !percent.contains("%")) {
            return;
        }
        String called = percent.substring(0, percent.indexOf("%"));
        // Only a decimal before the "%" updates the percent, and its integer part is used, so
        // "45.67%" gives 45. "45%" has no dot and keeps the previous percent.
        if(TextUtils.isEmpty(called) || !called.contains(".")) {
            return;
        }
        String curPercent = called.substring(0, called.indexOf("."));
        try {
            // A parse failure resets to 0. A negative or over-100 result is not clamped here, but
            // onDraw skips drawing it.
            mPercentInt = Integer.parseInt(curPercent);
        } catch (Exception e) {
            mPercentInt = 0;
            e.printStackTrace();
        }
        invalidate();
    }
}
