package com.elveza.android.stockpick.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;

/**
 * Section header of the stock-pick pages: a title on the left and, when given, a "more" link on
 * the right that runs its click listener.
 */
public class SubtitleBar extends LinearLayout {
    private final TextView titleView;
    private final TextView moreView;

    public SubtitleBar(Context context) {
        this(context, null);
    }

    public SubtitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = ScreenUtils.dpToPx(10.0F);
        setPadding(padding, 0, padding, 0);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        moreView = new TextView(context);
        moreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        moreView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
        moreView.setVisibility(GONE);
        addView(moreView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void initSubtitleBar(String title) {
        initSubtitleBar(title, null, null);
    }

    public void initSubtitleBar(String title, String moreText, View.OnClickListener moreListener) {
        titleView.setText(title);
        if (moreText == null) {
            moreView.setVisibility(GONE);
            moreView.setOnClickListener(null);
        } else {
            moreView.setText(moreText);
            moreView.setVisibility(VISIBLE);
            moreView.setOnClickListener(moreListener);
        }
    }
}
