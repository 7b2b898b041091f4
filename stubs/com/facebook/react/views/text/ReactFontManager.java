// Stand-in for the React Native runtime's ReactFontManager (React Native is not served by any registry in a matching version): remembers typefaces by family and style.
package com.facebook.react.views.text;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class ReactFontManager {
    private static ReactFontManager instance;
    private final Map<String, Typeface> typefaces = new HashMap<>();

    public static synchronized ReactFontManager getInstance() {
        if (instance == null) {
            instance = new ReactFontManager();
        }
        return instance;
    }

    public synchronized void setTypeface(String fontFamilyName, int style, Typeface typeface) {
        typefaces.put(fontFamilyName + "/" + style, typeface);
    }

    public synchronized Typeface getTypeface(String fontFamilyName, int style) {
        Typeface t = typefaces.get(fontFamilyName + "/" + style);
        return t != null ? t : Typeface.create(fontFamilyName, style);
    }
}
