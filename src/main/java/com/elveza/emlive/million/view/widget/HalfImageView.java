/*
 * Paints the lower half of a fixed background bitmap over the image view. The bitmap is decoded
 * once, when the view is constructed.
 */
package com.elveza.emlive.million.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.elveza.emlive.R;
import com.elribex.android.util.haitunutil.TouchUtil;

public class HalfImageView extends AppCompatImageView {

    private Rect mRect;
    private Bitmap sourceBitmap;

    public HalfImageView(Context context) {
        this(context, null);
    }

    public HalfImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HalfImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_bg_new);
        // The bottom half of the screen in pixels serves as both source and destination, so bitmap
        // pixels keep their positions. Example: a 1080 x 1920 screen gives (0, 960, 1080, 1920).
        mRect = new Rect(0, TouchUtil.getScreenHeight()/2, TouchUtil.getScreenWidth(), TouchUtil.getScreenHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super.onDraw, so it lies over the view's own image.
        canvas.drawBitmap(sourceBitmap, mRect, mRect, null);
    }
}
