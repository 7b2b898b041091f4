package com.elveza.mars.im;

public class MillionImClient {

    public static void start(int arg0) {
    }

    public static void stop() {
    }
}
