package com.elveza.orm.util;

import java.util.List;

public class Validator {

    public static boolean isTrue(boolean arg0, String arg1) {
        return false;
    }

    public static void notNull(String arg0, String arg1) {
    }

    public static void notNull(List arg0, String arg1) {
    }
}
