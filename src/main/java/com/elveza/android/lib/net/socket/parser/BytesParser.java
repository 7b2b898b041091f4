package com.elveza.android.lib.net.socket.parser;

/**
 * 字节数组编解码, 同{@link BytesCodec}
 */
public class BytesParser extends BytesCodec {

    public static final BytesParser INSTANCE = new BytesParser(-1);

    public static final BytesParser DEFAULT = INSTANCE;

    protected BytesParser(int fixedLength) {
        super(fixedLength);
    }

    public static BytesParser of(int length) {
        return new BytesParser(length);
    }

    public static BytesParser ofLength(int length) {
        return of(length);
    }
}
