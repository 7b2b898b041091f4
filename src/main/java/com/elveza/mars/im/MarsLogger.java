package com.elveza.mars.im;

public class MarsLogger {

    public static void info(String arg0, String arg1) {
    }
}
