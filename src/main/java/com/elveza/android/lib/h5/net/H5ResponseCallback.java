package com.elveza.android.lib.h5.net;

/**
 * Receives an H5RequestTask outcome: success flag, response text and originating request.
 */
public interface H5ResponseCallback {
    void onResult(boolean isSucess, String extObj, IH5Req req);
}
