package com.elveza.android.util.log;

/**
 * Logging entry under another name; every level is Logger3's.
 */
public class LogHelper extends Logger3 {

    protected LogHelper() {
    }
}
