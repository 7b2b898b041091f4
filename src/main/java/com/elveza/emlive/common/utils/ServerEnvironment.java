package com.elveza.emlive.common.utils;

public class ServerEnvironment {

    public static void switchToRelease() {
    }

    public static void switchToTest() {
    }

    public static boolean isTest;

    public static Object getCurrentHost() {
        return null;
    }
}
