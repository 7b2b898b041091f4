/*
 * Builds a compound row from an inflated layout, with a label on the left and an icon on the
 * right. The label text comes from the bscv_text XML attribute. Callers can turn the row into a
 * static label with disableClick, or reach the label through getmTV_Text to change it.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.porfolio.R;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;
import skin.lib.Skinnable;

/**
 * 买卖单选择控件
 * 包含左边 标签+右边 图标
 */
public class BuySellChooseView extends RelativeLayout implements Skinnable {
    /**
     * 标签显示控件
     */
    private TextView textView;

    /**
     * 右方图片
     */
    private ImageView rightIconView;

    public BuySellChooseView(Context context) {
        super(context);
        initView(context, null);
    }

    public BuySellChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflating with attachToRoot true adds the layout's children directly under this
        // RelativeLayout, so the ids looked up next are found inside this view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.vpf_buy_sell_choose_view, this, true);
        textView = (TextView) view.findViewById(R.id.text);
        rightIconView = (ImageView) view.findViewById(R.id.rightIcon);

        if (attrs != null) {
            // Text and the skin text colour are applied only when the view is built from XML; the
            // one-argument constructor keeps the layout's defaults.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BuySellChooseView);
            String text = typedArray.getString(R.styleable.BuySellChooseView_bscv_text);
            typedArray.recycle();
            textView.setText(text);
            textView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_15_1));
        }
    }

    @Override
    public void reSkin(SkinTheme theme) {
    }

    /**
     * 禁用 不可点击
     */
    public void disableClick() {
        rightIconView.setVisibility(GONE);
        setClickable(false);
    }

    public TextView getmTV_Text() {
        return textView;
    }
}
