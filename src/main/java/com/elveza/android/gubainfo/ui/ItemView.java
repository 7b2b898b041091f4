package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a settings-style list: icon, left text, second left text, right text, unread badge
 * and arrow, laid out horizontally. Each part can be shown or hidden.
 */
public class ItemView extends LinearLayout {

    private final ImageView mIcon;
    private final TextView mLeftText;
    private final TextView mLeftTwoText;
    private final TextView mRightText;
    private final TextView mUnReadMessage;
    private final TextView mArrow;

    public ItemView(Context context) {
        this(context, null);
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(15);
        setPadding(padding, 0, padding, 0);

        mIcon = new ImageView(context);
        addView(mIcon, new LayoutParams(dp(24), dp(24)));

        mLeftText = new TextView(context);
        mLeftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftParams.leftMargin = dp(12);
        addView(mLeftText, leftParams);

        mLeftTwoText = new TextView(context);
        LayoutParams leftTwoParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        leftTwoParams.leftMargin = dp(8);
        addView(mLeftTwoText, leftTwoParams);

        mRightText = new TextView(context);
        addView(mRightText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mUnReadMessage = new TextView(context);
        mUnReadMessage.setGravity(Gravity.CENTER);
        mUnReadMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        mUnReadMessage.setMinWidth(dp(18));
        LayoutParams unreadParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(18));
        unreadParams.leftMargin = dp(8);
        addView(mUnReadMessage, unreadParams);

        mArrow = new TextView(context);
        mArrow.setText(">");
        LayoutParams arrowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowParams.leftMargin = dp(8);
        addView(mArrow, arrowParams);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setIconVisable(int visibility) {
        mIcon.setVisibility(visibility);
    }

    public void setIconDrawable(int resId) {
        mIcon.setImageResource(resId);
    }

    public void setLeftText(String text) {
        mLeftText.setText(text);
    }

    public void setLeftTextColor(int color) {
        mLeftText.setTextColor(color);
    }

    public void setLeftTwoTextVisable(int visibility) {
        mLeftTwoText.setVisibility(visibility);
    }

    public void setRightTextVisable(int visibility) {
        mRightText.setVisibility(visibility);
    }

    public void setUnReadMessageVisable(int visibility) {
        mUnReadMessage.setVisibility(visibility);
    }

    public void setUnReadMessageBackground(int backgroundColor, int textColor) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(9));
        background.setColor(backgroundColor);
        mUnReadMessage.setBackgroundDrawable(background);
        mUnReadMessage.setTextColor(textColor);
    }

    public void setArrowVisable(int visibility) {
        mArrow.setVisibility(visibility);
    }
}
