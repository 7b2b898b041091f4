/*
 * Singleton subclass of IntegerCodec, published under both INSTANCE4 and INSTANCE_4, which refer
 * to the same object; the private constructor blocks other instances.
 */
package com.elveza.android.sdk.net.socket.codec;

import com.elveza.android.lib.net.socket.parser.primitive.IntegerCodec;

public final class LongParser extends IntegerCodec {
    public static final LongParser INSTANCE4 = new LongParser();

    public static final LongParser INSTANCE_4 = INSTANCE4;

    private LongParser() {
    }
}
