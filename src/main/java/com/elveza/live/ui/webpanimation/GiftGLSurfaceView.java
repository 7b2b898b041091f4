/*
 * OpenGL surface that shows the bitmaps handed to updateImage through a GiftRenderer, drawing a
 * frame only when a new image arrives. The surface sits above other windows with a translucent
 * pixel format. Detaching it from the window releases the renderer.
 */
package com.elveza.live.ui.webpanimation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class GiftGLSurfaceView extends GLSurfaceView {

    private GiftRenderer renderer;

    public GiftGLSurfaceView(Context context) {
        super(context);
        init(context);
    }

    public GiftGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Transparent
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        // Eight bits each for red, green, blue and alpha, so transparent pixels show what lies
        // behind, with a 16-bit depth buffer and no stencil buffer.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);

        renderer = new GiftRenderer(context);
        setRenderer(renderer);
        // In this mode a frame is drawn only after requestRender, which updateImage calls once it
        // has passed on a new bitmap.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnim();
    }

    public void updateImage(Bitmap bitmap) {
        // Null or recycled bitmaps are ignored and cause no redraw.
        if (bitmap != null && !bitmap.isRecycled() && renderer != null) {
            renderer.setBitmap(bitmap);
            requestRender();
        }
    }

    public void cancelAnim() {
        renderer.release();
    }
}
