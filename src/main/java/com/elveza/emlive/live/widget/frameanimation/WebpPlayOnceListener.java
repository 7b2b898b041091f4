package com.elveza.emlive.live.widget.frameanimation;

import android.graphics.Bitmap;

public class WebpPlayOnceListener {

    public void onPlayStart() {
    }

    public void onPlayInterrupt() {
    }

    public void onFrameUpdate(Bitmap arg0) {
    }

    public void onPlayFinished() {
    }
}
