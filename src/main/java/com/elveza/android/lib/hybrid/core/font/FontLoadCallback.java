package com.elveza.android.lib.hybrid.core.font;

import android.graphics.Typeface;

/**
 * 字体载入回调。
 */
public interface FontLoadCallback {

    /**
     * 当字体载入后触发。
     *
     * @param family 字体 Family 名
     * @param style  字体 Style。
     * @param font   载入后可用的字体对象。
     */
    void onFontLoaded(String family, int style, Typeface font);
}
