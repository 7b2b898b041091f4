package com.velvavia.image;

import android.graphics.Bitmap;

/**
 * Hears the frames an image context captures, in the output type asked for: a bitmap, a GL
 * texture, or the raw frame bytes in their format.
 */
public interface IMLImageContextDataOutputListener {

    void onBitmapOutput(Bitmap bitmap);

    void onTextureOutput(int textureId, int width, int height, long pts);

    void onVideoDataOutput(byte[] data, int width, int height, int format, long pts);
}
