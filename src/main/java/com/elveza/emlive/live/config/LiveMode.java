package com.elveza.emlive.live.config;

public class LiveMode {

    public static Object getCurrent() {
        return null;
    }

    public static int STANDALONE;

    public static int PLUGIN;
}
