package com.elveza.avemlivesdkandroid;

import android.graphics.Bitmap;

/**
 * Receives a frame captured from the pusher's video, at the size it was taken.
 */
public interface IAVEMLiveTakePictureListener {

    void onPictureTaked(Bitmap bitmap, int width, int height);
}
