// Stand-in for a Fresco singleton under another short name (no registry serves this name): callers pass a() as the caller context of a cache-key request.
package com.facebook.common.b;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 a() {
        return INSTANCE;
    }
}
