package com.elveza.android.ui.titlebar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The title bar that screens put in their layouts.
 */
public class EMTitleBar extends EMBaseTitleBar {

    public EMTitleBar(Context context) {
        super(context);
    }

    public EMTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EMTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
