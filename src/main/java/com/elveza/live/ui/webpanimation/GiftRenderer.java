package com.elveza.live.ui.webpanimation;

import android.content.Context;
import android.graphics.Bitmap;

public class GiftRenderer {
    private Bitmap bitmap;

    public GiftRenderer(Context arg0) {
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void release() {
    }
}
