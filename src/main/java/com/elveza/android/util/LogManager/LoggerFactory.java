package com.elveza.android.util.LogManager;

/**
 * Hands out the logger that a class keeps in a field; its calls all go to Logger3's levels.
 */
public class LoggerFactory {

    private static final Logger2 LOGGER = new Logger2();

    public static Logger2 getLogger(String name) {
        return LOGGER;
    }
}
