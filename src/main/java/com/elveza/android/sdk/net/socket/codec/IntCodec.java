package com.elveza.android.sdk.net.socket.codec;

import com.elveza.android.lib.net.socket.parser.ParseException;

import java.io.InputStream;

import com.elveza.android.lib.net.socket.parser.primitive.IntegerCodec;

/**
 * 4-byte little-endian int field of the quote protocols.
 */
public final class IntCodec extends IntegerCodec {
    /**
     * Single shared IntegerCodec instance. The private constructor prevents creating any other.
     */
    public static final IntCodec INSTANCE = new IntCodec();

    public static final IntCodec INSTANCE3 = INSTANCE;

    private IntCodec() {
    }

    /**
     * The value read, typed: the Integer that the primitive codec decodes.
     */
    @Override
    public Integer read(InputStream in) throws ParseException {
        return (Integer) super.read(in);
    }

    /**
     * Two bytes, low byte first, as an unsigned int: b0=0x64, b1=0x00 give 100.
     */
    public static int bytesToInt(byte b0, byte b1) {
        return ((b1 & 0xff) << 8) + (b0 & 0xff);
    }
}
