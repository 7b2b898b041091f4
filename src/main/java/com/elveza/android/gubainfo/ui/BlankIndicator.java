/*
 * Implements the tab indicator renderer and skin hooks with empty bodies, so a tab strip using it
 * shows no indicator and ignores skin changes.
 */
package com.elveza.android.gubainfo.ui;

import android.graphics.Canvas;

import com.elveza.android.lib.ui.tab.scroll.IndicatorRenderer;

import skin.lib.SkinTheme;
import skin.lib.Skinnable;

/** Indicator that draws nothing. */
public class BlankIndicator implements IndicatorRenderer, Skinnable {
    @Override
    public void onDraw(Canvas canvas, int alpha, int position, int offset, int count) {

    }

    @Override
    public void reSkin(SkinTheme theme) {

    }
}
