package com.elveza.live.ui;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * The live screens' fonts, made once and shared: SimHei (a plain sans face) from the app's
 * assets (fonts/simhei.ttf), or the system sans face when the app carries no such font.
 */
public enum TypefaceUtil {
    TYPE_FACE;

    private static final String SIMHEI_ASSET = "fonts/simhei.ttf";

    private Typeface simHei;

    public void setTypefaceSimHei(TextView view) {
        if (view == null) {
            return;
        }
        if (simHei == null) {
            try {
                simHei = Typeface.createFromAsset(view.getContext().getAssets(), SIMHEI_ASSET);
            } catch (RuntimeException e) {
                simHei = Typeface.SANS_SERIF;
            }
        }
        view.setTypeface(simHei);
    }
}
