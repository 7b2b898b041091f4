package com.elveza.android.sdk.net.socket.codec;

/**
 * 2-byte little-endian count field.
 */
public final class ShortCountCodec extends com.elveza.android.lib.net.socket.parser.primitive.ShortCodec {
    /**
     * Single shared instance. The private constructor prevents creating any other.
     */
    public static final ShortCountCodec INSTANCE = new ShortCountCodec();

    private ShortCountCodec() {
    }
}
