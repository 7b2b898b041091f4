/*
 * Common contract for the two render view variants, letting EMLiveVideoViewOld swap them and push
 * settings without knowing which one it holds.
 */
package com.elveza.emlivesdkandroid.ui;

import android.view.View;

import project.android.imageprocessing.output.SurfaceListener;

public interface RenderView {

    interface RenderViewListener {

        void onSurfaceTextureCreated(int width, int height);

        void onSurfaceTextureUpdated(int width, int height);

        void onSurfaceTextureDestroyed();

        boolean onSurfaceTextureViewTouched(int action, float relativeX, float relativeY);

        void onFirstDrawFrame();
    }

    View getView();

    /**
     * EMLiveVideoViewOld ignores the returned flag.
     */
    boolean setRenderMode(int mode);

    void setVideoRotation(int degree);

    void setSurfaceTextureCallback(SurfaceListener callback);

    void enableRoundCorner(boolean enable, int radius);
    //强制使用renderview
    void useAsCurrentView();
}
