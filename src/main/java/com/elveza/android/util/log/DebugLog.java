package com.elveza.android.util.log;

/**
 * Logging entry under another name; every level is Logger3's.
 */
public class DebugLog extends Logger3 {

    protected DebugLog() {
    }
}
