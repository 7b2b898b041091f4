/*
 * Host-side hooks for recognition: a result image path, CallBackData delivered with a Context, and
 * requests to run recognition of a RECOG_TYPE, optionally with a RECOG_MODE, reporting through a
 * RecogCallback.
 */
package com.elveza.recognize.callback;

import android.content.Context;

import com.elveza.recognize.beans.CallBackData;
import com.elveza.recognize.consts.RecogConsts;

public interface RecogListener {
    void onResultPath(String bcImagePath);

    void onCallback(Context context, CallBackData callBackData);

    void onRecogMode(RecogConsts.RECOG_TYPE bcScan, RecogConsts.RECOG_MODE rcogMode, RecogCallback callback);

    void onRecog(RecogConsts.RECOG_TYPE bcScan, RecogCallback callback);
}
