package com.elveza.android.util.log;

/**
 * Logging entry under another name; every level is Logger3's.
 */
public class LogUtil extends Logger3 {

    protected LogUtil() {
    }
}
