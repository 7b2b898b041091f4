package com.elveza.android.sdk.net.socket.codec;

import com.elveza.android.lib.net.socket.parser.primitive.ShortCodec;

public final class StringParser extends ShortCodec {
    /**
     * Single shared ShortCodec instance. The private constructor prevents creating any other.
     */
    public static final StringParser INSTANCE5 = new StringParser();

    public static final StringParser INSTANCE_5 = INSTANCE5;

    /** The same instance under the names the short fields use. */
    public static final StringParser INSTANCE = INSTANCE5;

    public static final StringParser STR = INSTANCE5;

    private StringParser() {
    }
}
