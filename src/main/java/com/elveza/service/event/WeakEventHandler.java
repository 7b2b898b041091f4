/*
 * Passes search results to a RequestHandler while holding that handler only weakly, so a pending
 * search does not keep it reachable.
 */
package com.elveza.service.event;

import android.support.annotation.NonNull;

import com.elveza.android.lib.content.request.RequestHandler;
import com.elveza.android.network.connect.NetworkResponse;
import com.elveza.android.search.sdk.api.SearchCallback;

import java.lang.ref.WeakReference;

public class WeakEventHandler implements SearchCallback {
    private WeakReference<RequestHandler> listenerRef = null;

    public WeakEventHandler(@NonNull RequestHandler listener) {
        listenerRef = new WeakReference<RequestHandler>(listener);
    }

    @Override
    public boolean onResult(NetworkResponse mResponse) {
        if (listenerRef != null) {
            RequestHandler listener = listenerRef.get();
            if (listener != null) {
                return listener.handleEvent(mResponse);
            }
        }
        // Returns false when the handler has already been garbage-collected, so the result is
        // reported as not handled.
        return false;
    }
}
