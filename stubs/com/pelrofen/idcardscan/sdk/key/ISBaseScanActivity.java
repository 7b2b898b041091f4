// Stand-in for the ID-card scan SDK's camera scan screen base (not served by any registry): no camera frames are delivered.
package com.pelrofen.idcardscan.sdk.key;

import android.app.Activity;

public abstract class ISBaseScanActivity extends Activity {

    public abstract int[] detectBorder(byte[] data, int width, int height, int orientation, int imgW, int imgH, int roi);

    public abstract int recognizeCard(byte[] data, int width, int height);
}
