// Stand-in for the VirtualView engine's context (VafContext) under its short name (the engine is not rebuilt here): gives its views the Android context and the image loader.
package com.tmall.wireless.vaf.a;

import android.content.Context;

import com.tmall.wireless.vaf.virtualview.a.c_2;

public class a_2 {
    private final Context context;
    private final c_2 imageLoader;

    public a_2(Context context) {
        this.context = context;
        this.imageLoader = new c_2(context);
    }

    /** getContext */
    public Context j() {
        return context;
    }

    /** getImageLoader */
    public c_2 e() {
        return imageLoader;
    }
}
