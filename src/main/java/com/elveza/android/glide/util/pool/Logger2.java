/*
 * Logging hooks taking zero to four arguments; every overload has an empty body, so a call has no
 * effect.
 */
package com.elveza.android.glide.util.pool;

public final class Logger2 {
    public static void log() {
        //empty
    }

    public static void log(String classAndMethod) {
        //empty
    }

    public static void log(String classAndMethod, Object target) {
        //empty
    }

    public static void log(String classAndMethod, Object target, Object arg, Object ret) {
        //empty
    }

}
