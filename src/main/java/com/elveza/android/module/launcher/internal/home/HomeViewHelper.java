/*
 * Static helpers for home views: wiring a RecyclerView from a provider, drawing coloured
 * pill-shaped tag backgrounds and adjusting their margins, and dimming icons by skin. The tag
 * helpers build a GradientDrawable with a 2px stroke and 15dp corners on all but the bottom-left.
 * They then measure the text at its natural width to set the margin.
 */
package com.elveza.android.module.launcher.internal.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.util.ViewClickUtil;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 *
 * 一些对View操作的帮助类
 */

public class HomeViewHelper {

    /**
     * Nested scrolling is turned off so the list scrolls with its parent. Each provider getter is
     * called twice, and a null result is skipped.
     */
    public static void setupRecyclerView(@NonNull RecyclerView recyclerView, @NonNull HomeRecyclerProvider holder) {
        recyclerView.setNestedScrollingEnabled(false);
        if (holder.getAdapter() != null) {
            recyclerView.setAdapter(holder.getAdapter());
        }
        if (holder.getLayoutManager() != null ) {
            recyclerView.setLayoutManager(holder.getLayoutManager());
        }

        if (holder.getItemDecoration() != null) {
            // addItemDecoration appends, so calling this twice on one RecyclerView stacks the
            // decoration twice.
            recyclerView.addItemDecoration(holder.getItemDecoration());
        }
    }

    /**
     * 设置Tag的背景
     * @param containerWidth 用于计算居中的宽度
     */
    public static void setTagBackground(Context ctx, TextView textView, String _bgColor, int containerWidth) {
        // Stroke colour 0 is fully transparent, so this variant has no visible border.
        setTagBackgroundLeftMargin(ctx, textView, _bgColor, 0, containerWidth);
    }

    /**
     * 设置Tag的背景 带修正的左边距
     * @param strokeColor 描边颜色
     * @param containerWidth 用于计算居中的宽度
     */
    public static void setTagBackgroundLeftMargin(Context ctx, TextView textView, String _bgColor, int strokeColor, int containerWidth) {
        GradientDrawable gd = new GradientDrawable();
        gd.setStroke(2, strokeColor);
        gd.setShape(GradientDrawable.RECTANGLE);
        //设置圆角
        float dimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, ctx.getResources().getDisplayMetrics());
        // The eight values are x and y radii for the top-left, top-right, bottom-right and
        // bottom-left corners; the last pair is 0, so the bottom-left corner stays square.
        gd.setCornerRadii(new float[]{dimension, dimension, dimension, dimension, dimension, dimension, 0, 0});
        //设置背景
        String bgColor = "#f19b2e"; //没有设置颜色时的默认颜色
        if (TextUtils.isEmpty(_bgColor)) {
            bgColor = "#f19b2e";
        } else {
            // Adds a missing "#", so "f19b2e" and "#f19b2e" give the same colour.
            bgColor = !_bgColor.startsWith("#") ? ("#" + _bgColor) : _bgColor;
        }
        try {
            gd.setColor(Color.parseColor(bgColor));
        } catch (Exception ex) {
            ex.printStackTrace();
            // An unparsable colour falls back to the default orange.
            gd.setColor(Color.parseColor("#f19b2e"));
        }
        textView.setBackgroundDrawable(gd);
        //居中处理
        textView.measure(0, 0);
        int textWidth = textView.getMeasuredWidth();
        // The cast needs the TextView to sit in a FrameLayout.
        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) textView.getLayoutParams();
        // With a 200px container: text 60 gives margin 30, text 120 gives (200-120)/2 = 40, and
        // text 250 gives -25, clamped to 0.
        if (textWidth < containerWidth / 2) {
            params2.leftMargin = textWidth / 2;
        } else {
            int leftMargin2 = (containerWidth - textWidth) / 2;
            params2.leftMargin = leftMargin2 <= 0 ? 0 : leftMargin2;
        }
    }



    /**
     * 根据当前皮肤调整图片亮度
     * @param icon 要处理的View
     * @param enable true 时调暗图片
     */
    public static void applyDarkModeFilter(ImageView icon, boolean enable ) {
        // The black skin dims icons a little even when disabled (-25) and more when enabled (-80);
        // other skins dim only when enabled and otherwise clear the filter.
        if (SkinManager.getCurrent() == SkinTheme.BLACK) {
            if (!enable) {
                ViewClickUtil.setBrightness(icon, -25);
            } else {
                ViewClickUtil.setBrightness(icon, -80);
            }
        } else {
            if (enable) {
                ViewClickUtil.setBrightness(icon, -80);
            } else {
                icon.clearColorFilter();
            }
        }
    }

    /**
     * 设置Tag的背景 带修正的右边距
     * @param strokeColor 描边颜色
     * @param containerWidth 用于计算右边距的宽度
     */
    public static void setTagBackgroundRightMargin(Context ctx, TextView textView, String _bgColor, int strokeColor, int containerWidth) {
        GradientDrawable gd = new GradientDrawable();
        gd.setStroke(2, strokeColor);
        gd.setShape(GradientDrawable.RECTANGLE);
        //设置圆角
        float dimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, ctx.getResources().getDisplayMetrics());
        gd.setCornerRadii(new float[]{dimension, dimension, dimension, dimension, dimension, dimension, 0, 0});
        //设置背景
        String bgColor = "#f19b2e"; //没有设置颜色时的默认颜色
        if (TextUtils.isEmpty(_bgColor)) {
            bgColor = "#f19b2e";
        } else {
            bgColor = !_bgColor.startsWith("#") ? ("#" + _bgColor) : _bgColor;
        }
        try {
            // Unlike the left-margin variant, a parse failure here sets no fill colour.
            gd.setColor(Color.parseColor(bgColor));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        textView.setBackgroundDrawable(gd);
        textView.measure(0, 0);
        int textWidth = textView.getMeasuredWidth();
        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) textView.getLayoutParams();
        // Only narrow text gets a right margin of a quarter of its width, for example 60px text in
        // a 200px container gives 15; wider text keeps its current margin.
        if (textWidth < containerWidth / 2) {
            params2.rightMargin = textWidth / 4;
        }
    }

}
