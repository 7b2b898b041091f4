/*
 * Runs one IH5Req on the calling thread through HttpRequester.sendRequest and reports the outcome
 * to the optional callback on that same thread.
 */
package com.elveza.android.lib.h5.net;

import android.text.TextUtils;

public class H5RequestTask implements Runnable {
    private IH5Req request;
    private H5ResponseCallback callback;

    public H5RequestTask(IH5Req req, H5ResponseCallback callback) {
        this.request = req;
        this.callback = callback;
    }

    @Override
    public void run() {
        String rsp = HttpRequester.sendRequest(request);
        rsp = rsp.trim().replace("/\r", "").replace("/\n", "");
        // 0999 is what sendRequest returns on any failure, so it maps to false; a server body of
        // exactly 0999 is also reported as a failure.
        if (!TextUtils.isEmpty(rsp) && rsp.equals("0999")) {
            if (callback != null)
                callback.onResult(false, rsp, request);
        } else {
            if (callback != null)
                callback.onResult(true, rsp, request);
        }
    }
}
