// Stand-in for the ID-card scan SDK's IDCardScanSDK (not served by any registry): activation is refused and no card border is found.
package com.pelrofen.idcardscan.sdk;

import android.content.Context;

public class IDCardScanSDK extends AdapterSDK {

    /** Init code for an app key that is not activated. */
    public static final int ERROR_NOT_ACTIVATED = -1;

    public int initIDCardScan(Context context, String appKey) {
        return ERROR_NOT_ACTIVATED;
    }

    /** Border corners of a card in the frame, or null when there is none. */
    public int[] detectBorder(byte[] data, int width, int height, int left, int top, int right, int bottom) {
        return null;
    }

    public ResultData recognize(byte[] data, int width, int height, String imageFolder, int completeCardFlag) {
        return recognize(data, width, height, true);
    }

    public void release() {
    }
}
