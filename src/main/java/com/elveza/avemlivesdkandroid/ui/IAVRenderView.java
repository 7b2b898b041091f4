package com.elveza.avemlivesdkandroid.ui;

import android.view.View;

public interface IAVRenderView {

    View getView();

    void setSurfaceTextureCallback(AVEMLiveVideoView surfaceTextureCallback);

    void setRenderMode(int renderMode);

    void useAsCurrentView();

    void setVideoRotation(int videoRotation);

    Object view = null;

    /**
     * Follows a render view's surface: created, resized, destroyed, the first frame drawn, and
     * touches (return true when handled).
     */
    interface IAVEMViewCallback {

        void EMViewFirstDrawFrame();

        boolean onViewTouched(int touchType, float x, float y);

        void EMViewCreated(int w, int h);

        void EMViewDestroyed();

        void EMViewUpdated(int w, int h);
    }
}
