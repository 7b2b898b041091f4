// Stand-in for the ID-card scan SDK's ScanHandler (not served by any registry): the scan screen's main-thread handler, with no messages of its own.
package com.pelrofen.idcardscan.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ScanHandler extends Handler {

    public ScanHandler(Activity activity) {
        super(Looper.getMainLooper());
    }
}
