package com.elveza.android.lib.net.socket.parser;

/**
 * 数组编解码, 同ArrayCodec
 */
public class ArrayParser<T> extends ArrayCodec<T> {

    protected ArrayParser(Parser<T> elementParser) {
        super(elementParser);
    }

    public static <T> ArrayParser<T> of(Parser<T> elementParser) {
        return new ArrayParser<>(elementParser);
    }

    public static <T> ArrayParser<T> ofElements(Parser<T> elementParser) {
        return of(elementParser);
    }

    /**
     * 固定个数的数组, 流中不写个数
     */
    public static <T> ArrayParser<T> ofSize(int count, Parser<T> elementParser) {
        return of(elementParser).withFixedCount(count);
    }

    public static <T> ArrayParser<T> ofFixedCount(int count, Parser<T> elementParser) {
        return ofSize(count, elementParser);
    }
}
