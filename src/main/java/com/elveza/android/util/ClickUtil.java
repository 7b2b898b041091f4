package com.elveza.android.util;

import android.view.View;

/**
 * 防重复点击 under another name: ViewUtil's methods, with preventRepeatedClick.
 */
public class ClickUtil extends ViewUtil {

    protected ClickUtil() {
    }

    public static void preventRepeatedClick(View view, long millis) {
        disableTemporarily(view, millis);
    }
}
