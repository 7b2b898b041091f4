package com.elveza.emlive.live.widget.frameanimation;

public interface FrameListener {

    void onSurfaceTextureCreated(int arg0, int arg1);

    void onSurfaceTextureUpdated(int arg0, int arg1);

    void onSurfaceTextureDestroyed();

    Object onSurfaceTextureViewTouched(int arg0, float arg1, float arg2);

    void onFirstDrawFrame();

    void onFinished();

    void onStartDisplay();

    void beforePacketEnd(int arg0, int arg1, int arg2);
}
