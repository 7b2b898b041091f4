/*
 * Holds two OkHttp call factories and runs a request synchronously on whichever one the caller
 * picks. The caller owns the returned Response and must close it.
 */
package com.elveza.android.lib.bundle;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

class DualHttpClient {
    private final Call.Factory primaryClient;
    private final Call.Factory secondaryClient;

    DualHttpClient(final Call.Factory primary, final Call.Factory secondary) {
        this.primaryClient = primary;
        this.secondaryClient = secondary;
    }

    Response executePrimary(final Request request) throws IOException {
        return primaryClient.newCall(request).execute();
    }

    Response executeSecondary(final Request request) throws IOException {
        return secondaryClient.newCall(request).execute();
    }
}
