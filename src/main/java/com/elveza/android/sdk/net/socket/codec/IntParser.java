/*
 * Singleton subclass of IntegerCodec published as INSTANCE3, with construction from outside
 * blocked by the private constructor.
 */
package com.elveza.android.sdk.net.socket.codec;

import com.elveza.android.lib.net.socket.parser.primitive.IntegerCodec;

public final class IntParser extends IntegerCodec {
    public static final IntParser INSTANCE3 = new IntParser();

    private IntParser() {
    }
}
