/*
 * Draws a skin-supplied indicator drawable of fixed width, centred between the given left and
 * right edges and sitting a small margin above the bottom. reSkin reloads the drawable so later
 * draws use the new skin.
 */
package com.elveza.android.lib.ui.tab.scroll;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.elveza.android.lib.content.R;
import com.elveza.android.util.ScreenUtils;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;
import skin.lib.Skinnable;

public class TabIndicatorDrawer implements IndicatorRenderer, Skinnable {

    private static final int bottomMargin = ScreenUtils.dpToPx(2F);
    private int indicatorOffset = ScreenUtils.dpToPx(3F);
    private int indicatorWidth = ScreenUtils.dpToPx(20F);
    private Drawable indicatorDrawable;

    public TabIndicatorDrawer() {
        indicatorDrawable = SkinManager.getInstance().getDrawable(R.drawable.tablayout_indicator);
    }

    @Override
    public void onDraw(Canvas canvas, int left, int right, int bottom, int top) {
        // At density 1, left 100, right 300 and bottom 200 give bounds 190,195 to 210,198: a
        // 20-by-3 pixel bar whose height is indicatorOffset.
        int bottomWithoutOffset = bottom - bottomMargin;
        int realTop = bottomWithoutOffset - indicatorOffset;
        int center = left + (right - left) / 2;
        int realLeft = center - indicatorWidth / 2;
        indicatorDrawable.setBounds(realLeft, realTop, realLeft + indicatorWidth, bottomWithoutOffset);
        indicatorDrawable.draw(canvas);
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        indicatorDrawable = SkinManager.getInstance().getDrawable(R.drawable.tablayout_indicator);
    }
    
}
