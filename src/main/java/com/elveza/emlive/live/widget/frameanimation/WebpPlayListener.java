package com.elveza.emlive.live.widget.frameanimation;

import android.graphics.Bitmap;

/**
 * Follows a looping WebP animation: loaded or not, each decoded frame, and the end of play.
 */
public interface WebpPlayListener {

    void onLoadSucceed();

    void onLoadFailed();

    void onFrameUpdate(Bitmap bitmap);

    void onPlayFinished();
}
