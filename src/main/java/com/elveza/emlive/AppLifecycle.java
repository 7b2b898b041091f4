package com.elveza.emlive;

public class AppLifecycle {

    public static void logout() {
    }

    public static void logoutAfterAnimation() {
    }

    public static void exitApp() {
    }

    public static void exit() {
    }

    public static boolean isStarted() {
        return false;
    }

    public static java.util.List getActivities() {
        return null;
    }
}
