package com.elveza.android.util.log;

/**
 * Logging entry under another name; every level is Logger3's.
 */
public class Logger extends Logger3 {

    protected Logger() {
    }
}
