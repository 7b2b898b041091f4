package com.elveza.emlive.common.util;

public class EnvSwitcher {

    public static boolean isReleaseEnv;

    public static void switchToRelease() {
    }

    public static void switchToTest() {
    }
}
