package com.elveza.emlive;

import java.util.HashMap;

public class Analytics {

    public static void logEvent(String arg0) {
    }

    public static void track(String arg0) {
    }

    public static void trackEvent(String arg0) {
    }

    public static void onEvent(String arg0) {
    }

    public static void track(String arg0, HashMap arg1) {
    }
}
