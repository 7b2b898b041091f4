/*
 * Wraps an inflated title-bar view and controls its back icon, left title text and right icon. The
 * child views are looked up by id once, in the constructor, and later calls only change their
 * visibility, text or click handling.
 */
package com.elveza.android.lib.emma.view.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.lib.hybrid.support.emma.R;

/**
 * 标题栏控件
 */
public class TitleBar extends ViewWrapper {

    /**
     * Style codes accepted by setStyle. In every style the back icon stays visible, and only the
     * title and right icon vary.
     */
    public static final int STYLE_NO_RIGHT_ICON = 0; //无右侧图标
    public static final int STYLE_NO_LEFT_TEXT = 1; //无文本样式
    public static final int STYLE_ONLY_BACK = 2; //仅返回按钮

    private ImageView backIcon;
    private TextView leftText; //左侧标题
    private ImageView rightIcon; //右侧图标

    public TitleBar(View view) {
        super(view);

        // Relies on the view field already set by the ViewWrapper constructor; a layout missing
        // any of these ids leaves that field null.
        bindViews();
    }

    private void bindViews() {
        backIcon = view.findViewById(R.id.iv_title_back);
        leftText = view.findViewById(R.id.tv_title_left);
        rightIcon = view.findViewById(R.id.iv_title_right);
    }

    /**
     * A value other than the three constants leaves every visibility unchanged.
     */
    public void setStyle(int style) {
        if (style == STYLE_NO_RIGHT_ICON) {
            backIcon.setVisibility(View.VISIBLE);
            rightIcon.setVisibility(View.GONE);
            leftText.setVisibility(View.VISIBLE);
        } else if (style == STYLE_NO_LEFT_TEXT) {
            backIcon.setVisibility(View.VISIBLE);
            rightIcon.setVisibility(View.VISIBLE);
            leftText.setVisibility(View.GONE);
        } else if (style == STYLE_ONLY_BACK) {
            backIcon.setVisibility(View.VISIBLE);
            rightIcon.setVisibility(View.GONE);
            leftText.setVisibility(View.GONE);
        }
    }

    public void setTitle(String title) {
        leftText.setText(title);
    }

    public void setBackListener(View.OnClickListener listener) {
        backIcon.setOnClickListener(listener);
    }
}
