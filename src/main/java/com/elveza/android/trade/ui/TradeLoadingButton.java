/*
 * A LinearLayout that acts as a button with two faces: a normal text, and a loading row made of a
 * progress bar and a text. Both are styled from custom XML attributes whose resources are resolved
 * through the current skin. Switching to loading disables the view and detaches its click
 * listener; switching back reattaches the listener remembered by setOnClickListener. Only the XML
 * constructor exists, so the view must be created from a layout with attributes.
 */
package com.elveza.android.trade.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.log.Logger3;

import skin.lib.SkinManager;

public class TradeLoadingButton extends LinearLayout {
    /**
     * With attachToRoot true, inflate returns this layout itself, so view lookups search this
     * button's children.
     */
    private View contentView;

    private LinearLayout loadingLayout;

    private ProgressBar progressBar;

    private TextView normalTextView;

    private TextView loadingTextView;

    /**
     * The last listener passed to setOnClickListener, kept so switchToNormalState can reattach it.
     */
    private OnClickListener clickListener;

    private final String logTag = getClass().getSimpleName();

    /**
     * 普通状态文本
     */
    private String normalText;

    /**
     * 普通状态背景
     */
    @DrawableRes
    private int normalBackgroundRes;

    /**
     * 普通状态文字颜色
     */
    @ColorInt
    private int normalTextColor;

    /**
     * 普通状态文字大小，单位：像素
     */
    private int normalTextSize;

    /**
     * 加载状态文本
     */
    private String loadingText;

    /**
     * 加载状态Drawable
     */
    private Drawable loadingDrawable;

    /**
     * 加载状态文字颜色
     */
    @ColorInt
    private int loadingTextColor;

    /**
     * 加载状态文字大小，单位：像素
     */
    private int loadingTextSize;

    public TradeLoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Attributes are read first so every styling field holds a value before the child views
        // are styled below.
        readAttributes(context, attrs);

        contentView = LayoutInflater.from(context).inflate(R.layout.ui_trade_loading_button, this, true);

        normalTextView = (TextView) contentView.findViewById(R.id.normal_tv);
        loadingLayout = (LinearLayout) contentView.findViewById(R.id.loading_ll);
        loadingTextView = (TextView) contentView.findViewById(R.id.loading_tv);
        progressBar = (ProgressBar) contentView.findViewById(R.id.loading_progress_bar);

        // 设置普通状态
        normalTextView.setText(normalText);
        normalTextView.setTextColor(normalTextColor);
        normalTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
        // With no background attribute, normalBackgroundRes stays 0, and setBackgroundResource(0)
        // removes the background.
        setBackgroundResource(normalBackgroundRes);

        // 设置加载状态
        loadingTextView.setText(loadingText);

        loadingTextView.setTextColor(loadingTextColor);
        loadingTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, loadingTextSize);

        // Without the attribute, the progress bar keeps the drawable from the inflated layout.
        if (loadingDrawable != null) {
            progressBar.setIndeterminateDrawable(loadingDrawable);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TradeLoadingButton);

        if (typedArray != null) {
            // 普通状态相关属性
            normalText = typedArray.getString(R.styleable.TradeLoadingButton_tlb_normal_text);

            // -1 marks an absent attribute. A present resource id is passed through the current
            // skin's getId before it is stored.
            int normalBgResId = typedArray.getResourceId(R.styleable.TradeLoadingButton_tlb_normal_bg_res, -1);
            if (normalBgResId != -1) {
                normalBackgroundRes = SkinManager.getSkin().getId(normalBgResId);
            }

            int normalTextColorId = typedArray.getResourceId(R.styleable.TradeLoadingButton_tlb_normal_text_color, -1);
            if (normalTextColorId != -1) {
                // The color is resolved once, here; nothing in this class resolves it again when
                // the skin changes. White is the default.
                normalTextColor = SkinManager.getSkin().getColor(normalTextColorId);
            } else {
                normalTextColor = Color.WHITE;
            }

            // The default is 15dp converted with the application context's density, for example 30
            // px at density 2.
            normalTextSize = typedArray.getDimensionPixelSize(R.styleable.TradeLoadingButton_tlb_normal_text_size, DensityUtil.dp2px(AppContextHolder.getContext(), 15.0F));

            // 加载状态相关属性
            loadingText = typedArray.getString(R.styleable.TradeLoadingButton_tlb_loading_text);

            int loadingDrawableId = typedArray.getResourceId(R.styleable.TradeLoadingButton_tlb_loading_drawable_res, -1);
            if (loadingDrawableId != -1) {
                loadingDrawable = SkinManager.getSkin().getDrawable(loadingDrawableId);
            }

            int loadingTextColorId = typedArray.getResourceId(R.styleable.TradeLoadingButton_tlb_loading_text_color, -1);
            if (loadingTextColorId != -1) {
                loadingTextColor = SkinManager.getSkin().getColor(loadingTextColorId);
            } else {
                loadingTextColor = Color.WHITE;
            }

            loadingTextSize = typedArray.getDimensionPixelSize(R.styleable.TradeLoadingButton_tlb_loading_text_size, DensityUtil.dp2px(AppContextHolder.getContext(), 15.0F));

            typedArray.recycle();
        }
    }

    /**
     * 切换到加载状态
     */
    public void switchToLoadingState() {
        Logger3.info(logTag, "switchToLoadingState");

        // super.setOnClickListener is used so that clickListener keeps the remembered listener
        // while the view is loading.
        setEnabled(false);
        setClickable(false);
        super.setOnClickListener(null);

        normalTextView.setVisibility(GONE);
        loadingLayout.setVisibility(VISIBLE);
    }

    /**
     * 切换到普通状态
     */
    public void switchToNormalState() {
        Logger3.info(logTag, "switchToNormalState");

        setEnabled(true);
        setClickable(true);
        // Reattaches whatever listener was last set, which may be null.
        super.setOnClickListener(clickListener);

        normalTextView.setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
    }

    /**
     * Changes only the normal face; the loading text stays as read from attributes.
     */
    public void setText(String text) {
        normalTextView.setText(text);
    }

    public void setText(@StringRes int textId) {
        // The string is looked up through StringResUtil.getString3, not through this view's
        // context.
        normalTextView.setText(StringResUtil.getString3(textId));
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Called while loading, this attaches the listener at once, but the disabled view does not
        // deliver clicks until switchToNormalState.
        super.setOnClickListener(l);
        clickListener = l;
    }
}
