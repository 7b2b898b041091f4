/*
 * Draws the tab layout's selection indicator as a skinned drawable 20dp wide and 3dp tall,
 * centered horizontally in the tab. On each skin change it swaps in a freshly loaded drawable.
 */
package com.elveza.android.news.ui;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.elveza.android.content.R;
import com.elveza.android.lib.ui.tab.scroll.IndicatorRenderer;
import com.elveza.android.util.ScreenUtils;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;
import skin.lib.Skinnable;

public class TabIndicatorDrawable implements IndicatorRenderer, Skinnable {

    private int indicatorWidth = ScreenUtils.dpToPx(20);
    private int indicatorHeight = ScreenUtils.dpToPx(3);

    private static final int inset = ScreenUtils.dpToPx(2);

    private Drawable indicatorDrawable = SkinManager.getSkinResources().getDrawable(R.drawable.tablayout_indicator);

    @Override
    public void onDraw(Canvas canvas, int left, int top, int right, int width) {
        // The bottom edge comes from the parameter named right minus a 2dp inset, and the top sits
        // indicatorHeight above it.
        int bottom = right - inset;
        top = bottom - indicatorHeight;
        // Centering example: with left 100, width 80 and a 20 px indicator, left becomes 130 and
        // right 150. A tab no wider than the indicator keeps its left edge, and the indicator
        // hangs past it.
        left = (width - indicatorWidth) > 0 ? left + ((width - indicatorWidth) / 2) : left;
        right = left + indicatorWidth;
        indicatorDrawable.setBounds(left, top, right, bottom);
        indicatorDrawable.draw(canvas);
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        indicatorDrawable = SkinManager.getSkinResources().getDrawable(R.drawable.tablayout_indicator);
    }
}
