package com.elveza.avemlivesdkandroid.ui;

import android.view.View;

public interface IAVRenderView {

    View getView();

    void setSurfaceTextureCallback(AVEMLiveVideoView surfaceTextureCallback);

    void setRenderMode(int renderMode);

    void useAsCurrentView();

    void setVideoRotation(int videoRotation);

    Object view = null;
}
