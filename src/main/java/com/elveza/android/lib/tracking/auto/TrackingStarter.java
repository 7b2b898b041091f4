/*
 * Exposes a static start entry point that takes the application and two identifier strings; its
 * body performs no work.
 */
package com.elveza.android.lib.tracking.auto;

import android.app.Application;

public class TrackingStarter {

    public static void start(Application application, String fundUserId, String cusId) {
    }
}
