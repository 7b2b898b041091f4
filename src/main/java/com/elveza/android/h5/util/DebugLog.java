package com.elveza.android.h5.util;

/**
 * The H5 pages' log, under the name the H5 code imports: the app's {@link com.elveza.android.util.log.DebugLog}.
 */
public class DebugLog extends com.elveza.android.util.log.DebugLog {

    private DebugLog() {
    }
}
