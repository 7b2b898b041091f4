package com.elveza.avemlivesdkandroid;

import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * Hears a pusher: its events (a code and its extra data; negative codes are failures), its
 * network status once a second while pushing, and the frames taken from the pushed stream.
 */
public interface IAVEMLivePushListener {

    void onPushEvent(int event, Bundle param);

    void onNetStatus(Bundle status);

    void onPushStreamBitmap(Bitmap bitmap, int width, int height);
}
