/*
 * Receives card-scan events: the captured image, a result tagged with its channel, a detected
 * border with a found flag, a timeout, no card, a reset and camera readiness.
 */
package com.elveza.recognize.callback;

import android.graphics.Bitmap;

import com.elveza.recognize.consts.RecogConsts;
import com.pelrofen.idcardscan.sdk.ResultData;

public interface BcScanCallback {
    void onCardImage(Bitmap bitmap);
    void onResult(ResultData resultData, RecogConsts.RECOG_CHANNEL channel);
    void onBorder(int[] border, boolean bFound);
    void onTimeout();
    void onNoCard();
    void onReset();
    void onCameraReady();
}
