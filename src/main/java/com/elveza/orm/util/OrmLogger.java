package com.elveza.orm.util;

public class OrmLogger {

    public static void d(String arg0) {
    }

    public static void e(String arg0, Throwable arg1) {
    }
}
