/*
 * Callback that receives one frame as a Bitmap, with its handle and timestamp.
 */
package com.elveza.emlivesdkandroid;

import android.graphics.Bitmap;

public interface FrameListener {

    public void onFrame(Bitmap bmp, int handle, int ts);
}
