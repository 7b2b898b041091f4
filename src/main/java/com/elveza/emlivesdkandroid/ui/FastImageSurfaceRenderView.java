/*
 * Wraps the library's surface-based fast image view so it satisfies RenderView, letting
 * EMLiveVideoViewOld handle it the same way as the texture variant. Rotation goes to the base
 * class's setRenderRotation and surface callbacks to addSurfaceTextureListener, getView returns
 * the instance itself, and accessibility events and node info report this class name.
 */
package com.elveza.emlivesdkandroid.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import project.android.imageprocessing.output.TDFastImageSurfaceView;
import project.android.imageprocessing.output.SurfaceListener;

public class FastImageSurfaceRenderView extends TDFastImageSurfaceView implements RenderView {
    public FastImageSurfaceRenderView(Context context) {
        super(context);
        setContext(context);
    }

    public FastImageSurfaceRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }
    public FastImageSurfaceRenderView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        setContext(context);
    }

    @Override
    public void setLayerType(int layerType, Paint paint){
        if (layerType == View.LAYER_TYPE_NONE) {
            super.setLayerType(layerType, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * The sizes are not stored; a positive width and height only trigger a new layout pass, and
     * zero or negative values do nothing.
     */
    public void setVideoSize(int width, int height) {
        if (width > 0 && height > 0) {
            this.requestLayout();
        }
    }

    @Override
    public void setVideoRotation(int degree) {
        this.setRenderRotation(degree);
    }

    @Override
    public void setSurfaceTextureCallback(SurfaceListener callback) {
        this.addSurfaceTextureListener(callback);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(FastImageSurfaceRenderView.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(FastImageSurfaceRenderView.class.getName());
    }

    private void setContext(Context context) {
    }

}
