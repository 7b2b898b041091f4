package com.elveza.mars.im;

public class ImLifecycle {

    public static void start() {
    }

    public static void stop() {
    }
}
