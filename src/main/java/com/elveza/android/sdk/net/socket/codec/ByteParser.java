/*
 * Singleton subclass of DoubleCodec, reachable only through INSTANCE2, since the private
 * constructor blocks other instances.
 */
package com.elveza.android.sdk.net.socket.codec;

import com.elveza.android.lib.net.socket.parser.primitive.DoubleCodec;

public final class ByteParser extends DoubleCodec {
    public static final ByteParser INSTANCE2 = new ByteParser();

    private ByteParser() {
    }
}
