package com.elveza.android.adv2;

import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.elveza.android.adv2.bean.AdRequest;
import com.elveza.android.adv2.bean.AdResponse;

/**
 * Success callback on the UI thread with the request, the raw response (possibly null) and
 * processed data of type T.
 */
public interface AdRequestSuccessListener<T> {
    @UiThread
    void onSuccess(AdRequest<?> request, @Nullable AdResponse response, T data);
}
