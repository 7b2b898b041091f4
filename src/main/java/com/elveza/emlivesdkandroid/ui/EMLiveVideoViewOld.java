/*
 * Hosts a swappable render view, either texture-based or surface-based, inside a FrameLayout and
 * connects it to an a_2 image source. Render mode, rotation and round-corner settings are cached
 * in fields and pushed both to the live render view and to any view built later through
 * setRenderView, so they survive a swap. Surface callbacks from the render view come back through
 * this class, which tracks surfaceReady, re-attaches the source when a new surface appears and
 * forwards each event to the optional RenderViewListener. Teardown goes through onDestroy, which
 * runs releaseView on the main thread.
 */
package com.elveza.emlivesdkandroid.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import project.android.imageprocessing.input.a_2;
import project.android.imageprocessing.output.e;
import project.android.imageprocessing.output.SurfaceListener;
import project.android.imageprocessing.output.h;

public class EMLiveVideoViewOld extends FrameLayout implements SurfaceListener {
    public static final String TAG = "EMLiveVideoView";
    public static final int RENDER_MODE_FASTIMAGE_TEXTURE_VIEW = 3;
    public static final int RENDER_MODE_FASTIMAGE_SURFACE_VIEW = 2;
    private int frameWidth = 0;
    private int frameHeight = 0;
    private int videoWidth = 0;
    private int videoHeight = 0;
    private int initialRotation = 0;
    private int scaleMode = 0;
    private int bitrate = 0;
    private RenderView.RenderViewListener viewCallback = null;
    private Context context = null;
    private RenderView renderView = null;
    /**
     * Default mode 1 is handed to each new render view by setRenderView until setRenderMode
     * changes it.
     */
    private int renderMode = 1;
    private int renderRotation = 0;
    private boolean roundCorner = false;
    private int cornerRadius = 0;
    /**
     * Starts at 0, which matches neither display constant: useAsCurrentView or reInitialize
     * reaching setDisplayType(0) throws, because 0 is neither 3 nor 2, so setDisplayType(2) or (3)
     * must run first.
     */
    private int displayType = 0;
    /**
     * Last source passed to bindToFastImageSource, stored even before the surface exists so
     * onSurfaceTextureCreated can attach it later.
     */
    private a_2 fastImageSource;
    private EMTouchFocusView touchFocusView;

    public EMLiveVideoViewOld(Context context) {
        super(context);
        setContext(context);
    }

    public EMLiveVideoViewOld(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public EMLiveVideoViewOld(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setContext(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EMLiveVideoViewOld(Context context, AttributeSet attrs, int defStyle, int defRes) {
        super(context, attrs, defStyle, defRes);
        setContext(context);
    }

    /**
     * Rebuilds only when the type changes or no view exists, so repeating the current type with a
     * live view does nothing. The old view is removed and destroyed first; an invalid type then
     * throws with renderView already null.
     */
    public void setDisplayType(int type) {
        if (type != this.displayType || this.renderView == null) {
            if (this.renderView != null) {
                View view = this.renderView.getView();
                removeView(view);
                ((h)this.renderView).destroy();
                this.renderView = null;
            }

            RenderView newView;
            if (type == RENDER_MODE_FASTIMAGE_TEXTURE_VIEW) {
                newView = new FastImageTextureRenderView(this.context);
            } else {
                if (type != RENDER_MODE_FASTIMAGE_SURFACE_VIEW) {
                    throw new RuntimeException("Invalid render mode.");
                }

                newView = new FastImageSurfaceRenderView(this.context);
            }

            // Registering this class before attaching means the surface-created callback, which
            // sets surfaceReady, reaches this view.
            newView.setSurfaceTextureCallback(this);
            ((h)newView).setBackGroundColor(0.0F,0.0F,0.0F,1.0F);
            setRenderView(newView);
            this.renderView = newView;
            this.displayType = type;
        }
    }

    /**
     * The mode is stored even with no view so the next view created by setRenderView picks it up.
     */
    public void setRenderMode(int mode) {
        if (this.renderView != null) {
            this.renderView.setRenderMode(mode);
        }

        this.renderMode = mode;
    }

    /**
     * With no view this builds one from the stored displayType instead of doing nothing.
     */
    public void useAsCurrentView(){
        if (this.renderView != null){
            this.renderView.useAsCurrentView();
        }else {
            setDisplayType(this.displayType);
        }
    }

    public void setRenderRotation(int rotation) {
        if (this.renderView != null) {
            this.renderView.setVideoRotation(rotation);
        }

        this.renderRotation = rotation;
    }

    public void setEMLiveViewCallback(RenderView.RenderViewListener callback) {
        this.viewCallback = callback;
    }

    public int getRenderMode() {
        return this.renderMode;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * Detaches the previous view from this layout without destroying it, then centres the new one
     * at wrap-content size and replays every cached setting.
     */
    private void setRenderView(RenderView v) {
        if (this.renderView != null) {
            View view = this.renderView.getView();
            this.renderView = null;
            this.removeView(view);
        }

        if (v != null) {
            this.renderView = v;
            View rendererView = this.renderView.getView();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            rendererView.setLayoutParams(lp);
            this.addView(rendererView);
            // renderRotation is set after initialRotation, so it is the last rotation the new view
            // receives.
            this.renderView.setVideoRotation(initialRotation);
            this.renderView.setRenderMode(renderMode);
            this.renderView.setVideoRotation(renderRotation);
            this.renderView.enableRoundCorner(roundCorner, cornerRadius);
        }
    }

    public void enableRoundCorner(boolean enable, int width) {
        if (this.renderView != null) {
            this.renderView.enableRoundCorner(enable, width);
        }

        this.roundCorner = enable;
        this.cornerRadius = width;
    }

    /**
     * True only between onSurfaceTextureCreated and onSurfaceTextureDestroyed;
     * bindToFastImageSource and reInitialize act only while it holds.
     */
    private boolean surfaceReady = false;
    public void reInitialize(){
        if(surfaceReady) {
            if(this.renderView != null) {
                ((h)this.renderView).reInitialize();
            }else {
                setDisplayType(displayType);
            }
        }
    }

    // Attaches the render view as a target of the source, or detaches it from the previous source when null.
    public void bindToFastImageSource(a_2 imageSource){
        // A missing view only logs a warning; binding still proceeds.
        if (renderView == null){
            Log.w(TAG, "befroe bind ,must set play type first");
        }
        if (imageSource != null){
            // Before the surface exists the source is only remembered and onSurfaceTextureCreated
            // attaches it. Switching to a different source detaches the view from the old one
            // first.
            if (surfaceReady) {
                if (fastImageSource != null && fastImageSource != imageSource)
                    fastImageSource.removeTarget((e)renderView);
                imageSource.addTarget((e)renderView);
            }
        }else {
            if (fastImageSource != null)
                fastImageSource.removeTarget((e)renderView);
        }

        this.fastImageSource = imageSource;
    }

    /**
     * Only an exact FastImageTextureRenderView receives the orientation, because the class is
     * compared directly; the surface variant and any subclass are skipped.
     */
    public void setFastImageRenderViewOritation(int orientation, boolean isARKIT){
        if (renderView != null && renderView.getClass() == FastImageTextureRenderView.class){
            ((h)renderView).setRotation(orientation, isARKIT);
        }
    }

    public void onPause() {

    }

    /**
     * Recreates the view for the stored display type after releaseView; with type 0 nothing is
     * built and the refresh below is skipped.
     */
    public void onResume() {
        if(renderView == null) {
            if(displayType == RENDER_MODE_FASTIMAGE_TEXTURE_VIEW) {
                renderView = new FastImageTextureRenderView(context);
                renderView.setSurfaceTextureCallback(this);
                setRenderView(renderView);
            } else if(displayType == RENDER_MODE_FASTIMAGE_SURFACE_VIEW) {
                renderView = new FastImageSurfaceRenderView(context);
                renderView.setSurfaceTextureCallback(this);
                setRenderView(renderView);
            }
        }
        if(renderView != null) {
            ((h)renderView).refreshLastFrame();
        }
    }
    public void clearLastFrame(){
        if (renderView != null){
            ((h) renderView).clearLastFrame();
        }
    }

    public Bitmap captureViewPicture(){
        if(renderView != null){
            return ((h) renderView).capturePicture();
        }

        return null;
    }

    /**
     * Android views may only be changed on the thread that owns them, so from another thread the
     * release is posted to a Handler on the main looper using the USER_DEFINED_UI_MESSAGE code; on
     * the main thread it runs at once.
     */
    public void onDestroy() {
        if (Looper.getMainLooper().getThread().getId() != Thread.currentThread().getId()){
            new Handler(context.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (msg.what == 1193046){
                        releaseView();
                    }
                    return false;
                }
            }).sendEmptyMessage(1193046);
        }else {
            releaseView();
        }
    }

    /**
     * Destroys the render view and removes every child view; a RuntimeException from
     * removeAllViews is printed and swallowed so renderView is still cleared, letting onResume or
     * useAsCurrentView build a new one.
     */
    private void releaseView(){
        if (this.renderView != null){
            if (this.renderView != null && null != context) {
                if (this.renderView != null){
                    ((h) this.renderView).destroy();
                }

                try {
                    removeAllViews();
                }catch (RuntimeException e){
                    e.printStackTrace();
                }
                this.renderView = null;
            }
        }
    }

    /**
     * Each new surface gets the view reinitialized, detached and re-added to the current source so
     * drawing goes to the fresh surface, and the last frame is redrawn before surfaceReady is set.
     */
    @Override
    public void onSurfaceTextureCreated(int width, int height) {
        final RenderView.RenderViewListener videoCallback = this.viewCallback;
        if (videoCallback != null) {
            videoCallback.onSurfaceTextureCreated(width, height);
        }
        if(renderView != null && fastImageSource != null) {
            ((h)renderView).reInitialize();
            fastImageSource.removeTarget((e) renderView);
            fastImageSource.addTarget((e) renderView);
            ((h)renderView).refreshLastFrame();
        }
        surfaceReady = true;
    }

    @Override
    public void onSurfaceTextureUpdated(int width, int height) {
        final RenderView.RenderViewListener videoCallback = this.viewCallback;
        if (videoCallback != null) {
            videoCallback.onSurfaceTextureUpdated(width, height);
        }
    }

    /**
     * Clearing the flag makes later bindToFastImageSource calls only store the source until a
     * surface exists again.
     */
    @Override
    public void onSurfaceTextureDestroyed() {
        final RenderView.RenderViewListener videoCallback = this.viewCallback;
        if (videoCallback != null) {
            videoCallback.onSurfaceTextureDestroyed();
        }
        surfaceReady = false;
    }

    @Override
    public void onFirstDrawFrame(){
        final RenderView.RenderViewListener videoCallback = this.viewCallback;
        if (videoCallback != null) {
            videoCallback.onFirstDrawFrame();
        }
    }

    /**
     * With no listener the touch is reported as not handled.
     */
    @Override
    public boolean onSurfaceTextureViewTouched(int action, float relativeX, float relativeY) {
        final RenderView.RenderViewListener videoCallback = this.viewCallback;
        if (videoCallback != null) {
            return videoCallback.onSurfaceTextureViewTouched(action, relativeX, relativeY);
        }
        return false;
    }

    //显示对焦框
    public void showTouchRect(float rx, float ry) {
        // Created on first use and added with FrameLayout's default params, which show then edits.
        if (null == this.touchFocusView) {
            this.touchFocusView = new EMTouchFocusView(this.getContext());
            this.touchFocusView.setVisibility(VISIBLE);
            this.addView(this.touchFocusView);
        }
        // rx and ry are fractions of this view's width and height; the square is one fifth of the
        // width and centred on the touch. Width 1000, height 600, rx 0.5, ry 0.5 gives size 200,
        // centre (500, 300) and top-left (400, 200).
        int size = (this.getRight() - this.getLeft()) / 5;
        int x = (int) (rx * (this.getRight() - this.getLeft()));
        int y = (int) (ry * (this.getBottom() - this.getTop()));
        this.touchFocusView.show(x - size / 2, y - size / 2, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * The render view stays attached only while this view is shown: GONE removes it, VISIBLE
     * re-adds it if it has no parent, INVISIBLE only logs.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            Log.i(TAG, "emlive video view visible.");
            if (this.renderView != null && this.renderView.getView().getParent() == null) {
                this.addView(this.renderView.getView());
            }
        } else if (visibility == View.INVISIBLE) {
            Log.i(TAG, "emlive video view invisible.");
        } else if (visibility == View.GONE) {
            Log.i(TAG, "emlive video view gone.");
            if (this.renderView != null && this.renderView.getView().getParent() != null) {
                this.removeView(this.renderView.getView());
            }
        }
    }

    /**
     * Same value that onDestroy sends and checks in its main-thread Handler.
     */
    public static final int USER_DEFINED_UI_MESSAGE = 1193046;
}
