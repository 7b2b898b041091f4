package com.elveza.mars.im;

/**
 * The quiz home's hold on the long link: start runs the Mars service (and with it the link), stop
 * ends it once the home is left.
 */
public class ImLifecycle {

    public static void start() {
        ImSession.getInstance().connect();
    }

    public static void stop() {
        MillionImClient.stop();
    }
}
