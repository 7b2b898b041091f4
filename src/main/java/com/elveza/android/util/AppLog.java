package com.elveza.android.util;

/**
 * Logging entry under another name; every level is Logger3's.
 */
public class AppLog extends com.elveza.android.util.log.Logger3 {

    protected AppLog() {
    }
}
