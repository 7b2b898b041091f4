/*
 * A RelativeLayout that inflates a badge layout and shows a number in its text view. Every
 * constructor runs initUI first, so both setters can be called right after construction. setCount
 * changes the text, the background and the size together. setDigitalCircleBackground swaps the
 * background for a solid rounded shape and sets the text color.
 */
package com.elveza.android.gubainfo.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.util.ScreenUtils;

/**
 * @Description: 自定义的圆形数字控件
 */

public class DigitalCircle extends RelativeLayout {
    private TextView tv_count;
    private Context mContext;
    private RelativeLayout view;

    public DigitalCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context, attrs);
    }

    @SuppressLint("NewApi")
    public DigitalCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI(context, attrs);
    }

    public DigitalCircle(Context context) {
        super(context);
        initUI(context, null);
    }

    @SuppressLint("NewApi")
    private void initUI(Context context, AttributeSet attrs) {
        mContext = context;
        // Because attachToRoot is true, inflate returns the root passed in, so view is this layout
        // itself and the cast holds.
        view = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.message_circle, this, true);
        tv_count = view.findViewById(R.id.tv_count);
    }

    public void setCount(String text) {
        // Integer.parseInt throws NumberFormatException for null or non-numeric text. For "150"
        // the badge shows "99+" with the wider 23x18 dp background; "99" or "-3" is shown as given
        // in the 18x18 dp circle.
        if (Integer.parseInt(text) >99) {
            tv_count.setText("99+");
            tv_count.setBackgroundResource(R.drawable.gubainfo_overal_big);
            // The size is applied by editing the existing layout params in place, so tv_count must
            // already have params from the inflated layout.
            tv_count.getLayoutParams().width= ScreenUtils.dpToPx(23.0F);
            tv_count.getLayoutParams().height= ScreenUtils.dpToPx(18.0F);
        }else {
            tv_count.setText(text);
            tv_count.setBackgroundResource(R.drawable.gubainfo_circle_big);
            tv_count.getLayoutParams().width= ScreenUtils.dpToPx(18.0F);
            tv_count.getLayoutParams().height= ScreenUtils.dpToPx(18.0F);
        }
    }

    public void setDigitalCircleBackground(int cirCleColor, int digitalColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(cirCleColor);
        // The radius is in pixels, not dp, so how round the shape looks depends on screen density.
        gradientDrawable.setCornerRadius(40);
        // A stroke width of 0 draws no border.
        gradientDrawable.setStroke(0, 0x000000);

        tv_count.setBackgroundDrawable(gradientDrawable);
        tv_count.setTextColor(digitalColor);
    }
}
