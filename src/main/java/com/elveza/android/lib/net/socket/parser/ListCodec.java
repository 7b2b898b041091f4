package com.elveza.android.lib.net.socket.parser;

/**
 * 列表编解码, 同ParserFactory
 */
public class ListCodec<T> extends ParserFactory<T> {

    protected ListCodec(Parser<T> elementParser) {
        super(elementParser);
    }

    public static <T> ListCodec<T> of(Parser<T> elementParser) {
        return new ListCodec<>(elementParser);
    }
}
