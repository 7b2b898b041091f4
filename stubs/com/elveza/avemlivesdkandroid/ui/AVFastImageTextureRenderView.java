// Stand-in for the video SDK's GL preview view (a renderer, served by no registry): a plain view that draws no frame; it keeps the settings it is given and captures no picture.
package com.elveza.avemlivesdkandroid.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import project.android.avimageprocessing.input.TextureSource;
import project.android.avimageprocessing.output.RenderableView;
import project.android.avimageprocessing.output.TextureTarget;

public class AVFastImageTextureRenderView extends View implements IAVRenderView, RenderableView, TextureTarget {
    private AVEMLiveVideoView surfaceCallback;
    private int renderMode;
    private int videoRotation;
    private int rotation;
    private boolean flip;

    public AVFastImageTextureRenderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setSurfaceTextureCallback(AVEMLiveVideoView callback) {
        surfaceCallback = callback;
    }

    @Override
    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    @Override
    public void useAsCurrentView() {
    }

    @Override
    public void setVideoRotation(int videoRotation) {
        this.videoRotation = videoRotation;
    }

    /** No frame is ever drawn, so the source's textures are not looked at. */
    @Override
    public void newTextureReady(int texture, TextureSource source, boolean newData, long time) {
    }

    @Override
    public void setRotation(int rotation, boolean flip) {
        this.rotation = rotation;
        this.flip = flip;
    }

    /** The colour the empty view shows. */
    @Override
    public void setBackGroundColor(float red, float green, float blue, float alpha) {
        setBackgroundColor(Color.argb(Math.round(alpha * 255), Math.round(red * 255), Math.round(green * 255),
                Math.round(blue * 255)));
    }

    @Override
    public void clearLastFrame() {
    }

    @Override
    public void reInitialize() {
    }

    @Override
    public void destroy() {
        surfaceCallback = null;
    }

    @Override
    public void refreshLastFrame() {
    }

    @Override
    public int nextAvalibleTextureIndices() {
        return 0;
    }

    @Override
    public void registerTextureIndices(int textureId, TextureSource source) {
    }

    @Override
    public void unregisterTextureIndices(int textureId) {
    }

    /** Nothing was drawn: no picture. */
    @Override
    public Bitmap capturePicture() {
        return null;
    }
}
