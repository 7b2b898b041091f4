package com.elveza.android.adv2;

import android.support.annotation.UiThread;

import com.elveza.android.adv2.bean.AdRequest;

/**
 * Callback told on the UI thread which request failed and with what exception.
 */
public interface AdRequestFailListener {
    @UiThread
    void onFailed(AdRequest<?> request, Exception exception);
}
