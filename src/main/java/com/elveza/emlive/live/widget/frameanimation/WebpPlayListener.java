package com.elveza.emlive.live.widget.frameanimation;

import android.graphics.Bitmap;

public class WebpPlayListener {

    public void onLoadFailed() {
    }

    public void onPlayFinished() {
    }

    public void onLoadSucceed() {
    }

    public void onFrameUpdate(Bitmap arg0) {
    }
}
