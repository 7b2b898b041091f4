package com.elveza.android.util.log;

/**
 * LogConfig under the name the trade and H5 file logs use; configure is register.
 */
public class LogManager extends LogConfig {

    public static void configure(String filePath, String name) {
        register(filePath, name);
    }
}
