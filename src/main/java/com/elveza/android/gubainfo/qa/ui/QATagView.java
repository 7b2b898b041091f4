/*
 * A TextView preset as a tag label. initView runs from every constructor and applies the skin's
 * text color, an 11dp text size, wrap-content layout params and the tag background.
 */
package com.elveza.android.gubainfo.qa.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.util.ScreenUtils;

import skin.lib.SkinManager;

/**
 * @description 标签显示子控件
 */

public class QATagView extends TextView {

    /**
     * Converted to pixels once, when the class is first loaded.
     */
    public static final int TEXT_SIZE = ScreenUtils.dpToPx(11.0F);

    public QATagView(Context context) {
        this(context, null);
    }

    public QATagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QATagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_3_1));
        // The size is already in pixels, so it is applied in px units and is not scaled a second
        // time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Unlike the text color, the background comes from the app's own resources rather than
        // from SkinManager.
        setBackgroundDrawable(getResources().getDrawable(R.drawable.gb_qa_home_hot_replier_tag_bg));
    }
}
