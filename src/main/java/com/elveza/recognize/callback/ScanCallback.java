/*
 * Events that BcScanPresenter sends to its screen: the captured card image, a result tagged with
 * its channel, a timeout, no card found and a reset.
 */
package com.elveza.recognize.callback;

import android.graphics.Bitmap;

import com.elveza.recognize.consts.RecogConsts;
import com.pelrofen.idcardscan.sdk.ResultData;

public interface ScanCallback {
    void onCardImage(Bitmap bitmap);
    void onResult(ResultData resultData, RecogConsts.RECOG_CHANNEL channel);
    void onTimeout();
    void onNoCard();
    void onReset();
}
