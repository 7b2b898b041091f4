package com.elveza.emlive.home.manager.stats;

public class HomeStatsTracker {

    public static void trackLiveEnter() {
    }

    public static void trackEnter() {
    }

    public static void trackExit() {
    }

    public static void start() {
    }

    public static void stop() {
    }
}
