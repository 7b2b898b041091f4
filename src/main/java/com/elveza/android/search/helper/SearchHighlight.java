/*
 * Builds the HTML font tags that wrap highlighted search text, with one hex color for the WHITE
 * theme, one for DEFAULT, and a third for any other theme.
 */
package com.elveza.android.search.helper;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class SearchHighlight {
    public static String getHighlightStart() {
        String color = SkinManager.getTheme() == SkinTheme.WHITE ? "ea5504" : SkinManager.getTheme() == SkinTheme.DEFAULT ? "3381e3" : "3074c2";
        return "<font color=\"#" + color + "\">";
    }

    public static String getHighlightEnd() {
        return "</font>";
    }
}
