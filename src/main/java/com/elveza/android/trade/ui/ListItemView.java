package com.elveza.android.trade.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 交易表单的一行: 值(可输入, 或只显示并响应点击), 右边可选的按钮
 */
public class ListItemView extends LinearLayout {
    private EditText valueView;
    private TextView rightButton;

    public ListItemView(Context context) {
        this(context, null);
    }

    public ListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        valueView = new EditText(context);
        valueView.setSingleLine(true);
        rightButton = new TextView(context);
        rightButton.setGravity(Gravity.CENTER);
        rightButton.setVisibility(GONE);
        addView(valueView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 只显示的值(不可输入)
     */
    public void setValue(String value) {
        valueView.setText(value);
        valueView.setFocusable(false);
    }

    public void setHint(String hint) {
        valueView.setHint(hint);
    }

    /**
     * 只显示的值, 点击时交给 listener(如选择价格); textColorRes/backgroundRes 大于0时使用
     */
    public void setValueWithListener(String value, int textColorRes, int backgroundRes, OnClickListener listener) {
        setValue(value);
        if (textColorRes > 0) {
            valueView.setTextColor(getResources().getColor(textColorRes));
        }
        if (backgroundRes > 0) {
            valueView.setBackgroundResource(backgroundRes);
        }
        valueView.setOnClickListener(listener);
    }

    /**
     * 右边的按钮; backgroundColorRes/textColorRes 大于0时使用
     */
    public void setRightButton(String text, int backgroundColorRes, int textColorRes, OnClickListener listener) {
        rightButton.setText(text);
        if (backgroundColorRes > 0) {
            rightButton.setBackgroundColor(getResources().getColor(backgroundColorRes));
        }
        if (textColorRes > 0) {
            rightButton.setTextColor(getResources().getColor(textColorRes));
        }
        rightButton.setOnClickListener(listener);
        rightButton.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setMiddleText(String text) {
        valueView.setText(text);
    }

    public String getMiddleText() {
        return valueView.getText().toString();
    }
}
