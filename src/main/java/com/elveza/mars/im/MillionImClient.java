package com.elveza.mars.im;

import android.content.Context;
import android.content.Intent;

import com.elveza.android.util.AppContext;
import com.elveza.mars.im.service.MarsServiceNative;

/**
 * The IM link of one million show: start runs the Mars service for the show's place, stop ends it.
 */
public final class MillionImClient {

    public static final String EXTRA_PLACE_ID = "placeId";

    private MillionImClient() {
    }

    public static void start(int placeId) {
        Context context = AppContext.getContext();
        context.startService(new Intent(context, MarsServiceNative.class).putExtra(EXTRA_PLACE_ID, placeId));
    }

    public static void stop() {
        Context context = AppContext.getContext();
        context.stopService(new Intent(context, MarsServiceNative.class));
    }
}
