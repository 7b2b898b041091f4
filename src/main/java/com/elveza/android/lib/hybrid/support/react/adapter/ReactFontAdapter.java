/*
 * Passes each loaded typeface to React Native's shared font manager under the given family and
 * style, so React text that uses that family can find it.
 */
package com.elveza.android.lib.hybrid.support.react.adapter;

import android.graphics.Typeface;

import com.elveza.android.lib.hybrid.core.font.FontLoadCallback;
import com.facebook.react.views.text.ReactFontManager;

public class ReactFontAdapter implements FontLoadCallback {
    @Override
    public void onFontLoaded(String family, int style, Typeface typeface) {
        ReactFontManager.getInstance().setTypeface(family, style, typeface);
    }
}
