/*
 * Draws a row of indicator bars, rebuilt on each setPointSize call: the bar at currentPosition is
 * 15 × 3 dp and white, the others are 7 × 3 dp in mostly transparent white, and each has a 6 dp
 * left margin.
 */
package com.elveza.android.cfh.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elveza.android.cfh.util.DrawableUtils;
import com.elveza.android.util.ScreenUtils;

public class IndicatorPointTips extends LinearLayout {
    public IndicatorPointTips(Context context) {
        super(context);
    }

    public IndicatorPointTips(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorPointTips(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setPointSize(int size, int currentPosition) {
        // A negative size leaves the bars as they are; zero removes them all.
        if (size < 0) {
            return;
        }

        removeAllViews();
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(getContext());
            LayoutParams layoutParams;
            // A currentPosition outside 0 to size - 1 makes every bar the narrow kind.
            if (i == currentPosition) {
                layoutParams = new LayoutParams(ScreenUtils.dpToPx(15.0F), ScreenUtils.dpToPx(3.0F));
                imageView.setBackgroundDrawable(
                        DrawableUtils.createRoundRect(1.0F, Color.parseColor("#FFFFFF")));
            } else {
                layoutParams = new LayoutParams(ScreenUtils.dpToPx(7.0F), ScreenUtils.dpToPx(3.0F));
                imageView.setBackgroundDrawable(
                        DrawableUtils.createRoundRect(1.0F, Color.parseColor("#1aFFFFFF")));
            }

            // The margin also applies to the first bar, so the row starts 6 dp in.
            layoutParams.leftMargin = ScreenUtils.dpToPx(6.0F);
            imageView.setLayoutParams(layoutParams);
            addView(imageView);
        }
    }
}
