package com.elveza.android.gif;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The GIF view, {@link com.elveza.android.berlin.ui.gif.GifView}, under the name these screens use.
 */
public class GifView extends com.elveza.android.berlin.ui.gif.GifView {

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
