/*
 * Picks the progress drawable for the bull/bear bar from the current skin theme. The WHITE theme
 * gets the light drawable, and every other theme gets the black-mode drawable.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.elveza.android.content.R;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class GubaBullBearBarBlack extends GubaBullBearBar {


    public GubaBullBearBarBlack(Context context) {
        super(context);
    }

    public GubaBullBearBarBlack(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GubaBullBearBarBlack(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected Drawable getDrawable() {
        // The black-mode drawable is loaded first as the default, so any theme that is neither
        // BLACK nor WHITE also gets it.
        Drawable defaultDrawable = getResources().getDrawable(R.drawable.gb_home_market_progress_blackmode);
        if (SkinManager.getCurrentTheme() == SkinTheme.BLACK) {
            defaultDrawable = getResources().getDrawable(R.drawable.gb_home_market_progress_blackmode);
        } else if (SkinManager.getCurrentTheme() == SkinTheme.WHITE) {
            defaultDrawable = getResources().getDrawable(R.drawable.gb_home_market_progress);
        }
        return defaultDrawable;
    }
}
