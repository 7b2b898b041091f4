// Stand-in for Gson's GsonBuilder under its short name (no registry serves this name; the served GsonBuilder is final): hands each setting on to the served GsonBuilder.
package com.google.gson;

public final class f {
    private final GsonBuilder builder = new GsonBuilder();

    /** setPrettyPrinting */
    public f d() {
        builder.setPrettyPrinting();
        return this;
    }

    /** setPrettyPrinting */
    public f h() {
        builder.setPrettyPrinting();
        return this;
    }

    /** The Gson with these settings. */
    public Gson create() {
        return builder.create();
    }
}
