// Stand-in for the VirtualView engine's image view base, ImageBase.
package com.tmall.wireless.vaf.virtualview.view.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.tmall.wireless.vaf.framework.VafContext;
import com.tmall.wireless.vaf.virtualview.core.ViewBase;
import com.tmall.wireless.vaf.virtualview.core.ViewCache;

public class ImageBase extends ViewBase {
    /** scale types by attribute value */
    public static final ImageView.ScaleType[] a = {ImageView.ScaleType.MATRIX, ImageView.ScaleType.FIT_XY,
            ImageView.ScaleType.FIT_START, ImageView.ScaleType.FIT_CENTER, ImageView.ScaleType.FIT_END,
            ImageView.ScaleType.CENTER, ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.CENTER_INSIDE};

    public ImageBase(VafContext context, ViewCache viewCache) {
        super(context, viewCache);
    }

    public void setBitmap(Bitmap bitmap) {
        if (getNativeView() instanceof ImageView) {
            ((ImageView) getNativeView()).setImageBitmap(bitmap);
        }
    }
}
