/*
 * Draws the sort tab indicator by stretching one skinned drawable across the tab span from left to
 * right and over the full height, and reloads that drawable on each skin change.
 */
package com.elveza.android.gubainfo.ui;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.elveza.android.content.R;
import com.elveza.android.lib.ui.tab.scroll.IndicatorRenderer;

import skin.lib.SkinTheme;
import skin.lib.Skinnable;
import skin.lib.SkinManager;

/**
 * 股吧排序指示器
 */
public class GubaSortIndicator implements IndicatorRenderer, Skinnable {

    private Drawable mIndicatorImage = SkinManager.getResources().getDrawable(R.drawable.guba_sort_tablayout_indicator);
    private int sliderWidth;
    private int sliderHeight;

    @Override
    public void onDraw(Canvas canvas, int left, int right, int height, int tabTextRight) {
        mIndicatorImage.setBounds(left, 0, right, height);

        mIndicatorImage.draw(canvas);
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        // Loads the drawable again from the current skin's resources; the next onDraw uses it.
        mIndicatorImage = SkinManager.getResources().getDrawable(R.drawable.guba_sort_tablayout_indicator);
    }
}
