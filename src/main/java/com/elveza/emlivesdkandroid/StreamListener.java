/*
 * Combined callback for stream events, frames, info bundles and raw data packets with stream
 * index, pts and time.
 */
package com.elveza.emlivesdkandroid;

import android.graphics.Bitmap;
import android.os.Bundle;

public interface StreamListener {

    public void onEvent(int handle, Bundle kEvent);

    public void onFrame(Bitmap bmp, int handle, int ts);

    public void onInfo(Bundle kInfo);

    public void onData(byte[] bytes, int streamIndex, int pts, long time);
}
