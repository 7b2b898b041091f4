/*
 * Adapts the library's texture-based fast image view to RenderView in the same way as the surface
 * variant, but without filtering layer types. getView returns the instance, rotation goes to
 * setRenderRotation, listeners are added through the base class, and accessibility reports this
 * class name. It is the only variant that setFastImageRenderViewOritation passes an orientation
 * to.
 */
package com.elveza.emlivesdkandroid.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import project.android.imageprocessing.output.TDFastImageTextureView;
import project.android.imageprocessing.output.SurfaceListener;

public class FastImageTextureRenderView extends TDFastImageTextureView implements RenderView {
    public FastImageTextureRenderView(Context context) {
        super(context);
        setContext(context);
    }

    public FastImageTextureRenderView(Context context, AttributeSet attrs) { super(context, attrs); setContext(context); }
    public FastImageTextureRenderView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        setContext(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Sizes are not kept; only a positive width and height request a layout pass.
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
        super.addSurfaceTextureListener(callback);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(FastImageTextureRenderView.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(FastImageTextureRenderView.class.getName());
    }

    private void setContext(Context context) {

    }
}
