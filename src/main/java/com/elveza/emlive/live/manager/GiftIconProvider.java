package com.elveza.emlive.live.manager;

import android.graphics.drawable.Drawable;

public class GiftIconProvider {

    public Drawable getLightDrawable(int arg0) {
        return null;
    }

    public void init() {
    }
}
