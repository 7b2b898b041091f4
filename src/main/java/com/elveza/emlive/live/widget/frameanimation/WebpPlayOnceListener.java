package com.elveza.emlive.live.widget.frameanimation;

import android.graphics.Bitmap;

/**
 * Callbacks of a single WebpPlayOnceRunnable pass, called from its playing thread.
 */
public interface WebpPlayOnceListener {
    void onPlayStart();

    void onFrameUpdate(Bitmap bitmap);

    void onPlayInterrupt();

    void onPlayFinished();
}
