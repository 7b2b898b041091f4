// Stand-in for the VirtualView engine's expression check under its short name.
package com.a;

public class d {
    /** A value written as ${...} is an expression bound from data. */
    public static boolean isEL(String value) {
        return value != null && value.length() > 3 && value.startsWith("${") && value.endsWith("}");
    }
}
