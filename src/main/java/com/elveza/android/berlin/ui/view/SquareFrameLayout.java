/*
 * A FrameLayout whose height is its width times a ratio read from the aspectRatio XML attribute;
 * the ratio defaults to 1, which gives a square.
 */
package com.elveza.android.berlin.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.elveza.android.berlin.R;

public class SquareFrameLayout extends FrameLayout {

    private float aspectRatio = 1f;

    public SquareFrameLayout(@NonNull Context context) {
        super(context);
        readAttributes(context, null);
    }

    public SquareFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public SquareFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs){
        if(attrs != null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SquareFrameLayout);
            // Without the attribute, or when the layout is built in code, the ratio stays 1.
            aspectRatio = typedArray.getFloat(R.styleable.SquareFrameLayout_aspectRatio, 1f);
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size of the width spec is used, whatever its mode; for example, width 300 and
        // ratio 0.75 give height 225, and both sizes are then imposed as EXACTLY specs.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (width * aspectRatio);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
