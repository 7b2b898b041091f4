// Stand-in for the VirtualView engine's image view base under its short name.
package com.tmall.wireless.vaf.virtualview.view.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.tmall.wireless.vaf.virtualview.b.h;
import com.tmall.wireless.vaf.virtualview.b.i;

public class a_2 extends h {
    /** scale types by attribute value */
    public static final ImageView.ScaleType[] a = {ImageView.ScaleType.MATRIX, ImageView.ScaleType.FIT_XY,
            ImageView.ScaleType.FIT_START, ImageView.ScaleType.FIT_CENTER, ImageView.ScaleType.FIT_END,
            ImageView.ScaleType.CENTER, ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.CENTER_INSIDE};

    public a_2(com.tmall.wireless.vaf.a.a_2 context, i viewCache) {
        super(context, viewCache);
    }

    /** setBitmap */
    public void b(Bitmap bitmap) {
        if (e() instanceof ImageView) {
            ((ImageView) e()).setImageBitmap(bitmap);
        }
    }
}
