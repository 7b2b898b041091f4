// Stand-in for Fresco's BaseBitmapDataSubscriber under its short name (no registry serves this name): hands on to the served one, a() is onNewResultImpl and b() is onFailureImpl.
package com.facebook.imagepipeline.e;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;

public abstract class b_2 extends BaseBitmapDataSubscriber {

    /** The decoded bitmap, or null; it is only valid during this call. */
    public abstract void a(Bitmap bitmap);

    public abstract void b(DataSource<CloseableReference<CloseableImage>> dataSource);

    @Override
    protected void onNewResultImpl(Bitmap bitmap) {
        a(bitmap);
    }

    @Override
    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        b(dataSource);
    }
}
