package com.elveza.android.gubainfo.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 股吧页面的标题栏：左侧返回，中间标题（可两行）和加载进度，右侧两个按钮和查股入口
 */
public class GTitleBar extends RelativeLayout {

    public TextView leftButton;
    public TextView mRightButton;
    public TextView mSecondToRightButton;
    private TextView queryStock;
    private TextView titleName;
    private TextView titleNameDown;
    private ProgressBar titleProgress;
    private Activity activity;
    private OnClickListener leftSpecialListener;

    public GTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        setMinimumHeight(height);

        leftButton = button(context, "返回");
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftSpecialListener != null) {
                    leftSpecialListener.onClick(v);
                } else if (activity != null) {
                    activity.finish();
                }
            }
        });
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        lp.addRule(ALIGN_PARENT_LEFT);
        addView(leftButton, lp);

        LinearLayout right = new LinearLayout(context);
        queryStock = button(context, "查股");
        mSecondToRightButton = button(context, "更多");
        mRightButton = button(context, "确定");
        right.addView(queryStock);
        right.addView(mSecondToRightButton);
        right.addView(mRightButton);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        lp.addRule(ALIGN_PARENT_RIGHT);
        addView(right, lp);

        LinearLayout center = new LinearLayout(context);
        center.setOrientation(LinearLayout.VERTICAL);
        center.setGravity(Gravity.CENTER);
        titleName = new TextView(context);
        titleName.setTextSize(18);
        titleName.setTextColor(Color.WHITE);
        titleNameDown = new TextView(context);
        titleNameDown.setTextSize(12);
        titleNameDown.setTextColor(Color.WHITE);
        titleNameDown.setVisibility(GONE);
        titleProgress = new ProgressBar(context);
        titleProgress.setVisibility(GONE);
        center.addView(titleName);
        center.addView(titleNameDown);
        center.addView(titleProgress);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        lp.addRule(CENTER_IN_PARENT);
        addView(center, lp);
        setBackgroundColor(0xFF1E5BA8);
    }

    private static TextView button(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        button.setPadding(pad, 0, pad, 0);
        return button;
    }

    /**
     * 左侧按钮默认关闭该页面
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setLeftSpecialButtonClickListener(OnClickListener listener) {
        leftSpecialListener = listener;
    }

    public void setTitleName(String text) {
        titleName.setText(text);
        titleNameDown.setVisibility(GONE);
    }

    public void setTitleNameCenter(String text) {
        setTitleName(text);
    }

    public void setTitleName2Line(String up, String down) {
        titleName.setText(up);
        titleNameDown.setText(down);
        titleNameDown.setVisibility(VISIBLE);
    }

    public TextView getTitleNameDown() {
        return titleNameDown;
    }

    public TextView getRightButton() {
        return mRightButton;
    }

    public void setRightButtonVisibility(int visibility) {
        mRightButton.setVisibility(visibility);
    }

    public void setCustomRightButtonENable(boolean enable) {
        mRightButton.setEnabled(enable);
        mRightButton.setAlpha(enable ? 1f : 0.5f);
    }

    public void setCustomRightButton(String text, OnClickListener listener) {
        mRightButton.setText(text);
        mRightButton.setOnClickListener(listener);
        mRightButton.setVisibility(VISIBLE);
    }

    /**
     * @param bgId 按钮背景；text 为 null 时只显示背景
     */
    public void setCustomRightButton(int bgId, String text, OnClickListener listener) {
        mRightButton.setBackgroundResource(bgId);
        mRightButton.setText(text);
        mRightButton.setOnClickListener(listener);
        mRightButton.setVisibility(VISIBLE);
    }

    public void setCustomRightText(int textColor, String text, int textSizeSp, OnClickListener listener) {
        mRightButton.setTextColor(textColor);
        mRightButton.setTextSize(textSizeSp);
        setCustomRightButton(text, listener);
    }

    public void setSecondToRightButtonVisibility(int visibility) {
        mSecondToRightButton.setVisibility(visibility);
    }

    public void setSecondToRightButtonListener(OnClickListener listener) {
        mSecondToRightButton.setOnClickListener(listener);
    }

    public void hideQueryStock() {
        queryStock.setVisibility(GONE);
    }

    public void startTitleProgress() {
        titleProgress.setVisibility(VISIBLE);
    }

    public void closeTitleProgress() {
        titleProgress.setVisibility(GONE);
    }

    public void setTitleBarProgressVisibility(int visibility) {
        titleProgress.setVisibility(visibility);
    }

    public void setProgressBarInTitle(boolean show) {
        titleProgress.setVisibility(show ? VISIBLE : GONE);
    }
}
