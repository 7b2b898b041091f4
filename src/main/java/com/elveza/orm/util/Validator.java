package com.elveza.orm.util;

/**
 * Argument checks for the SQL generators; a failed check is a programming fault.
 */
public final class Validator {

    private Validator() {
    }

    public static void notNull(Object object, String message) {
        if (object == null) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void isTrue(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }
}
