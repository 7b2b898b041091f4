package com.elveza.emlive.common.statistics;

public class PageTracker {

    public static void onPageStart(String arg0) {
    }

    public static void onPageEnd(String arg0) {
    }
}
