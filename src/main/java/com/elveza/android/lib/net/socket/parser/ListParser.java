package com.elveza.android.lib.net.socket.parser;

/**
 * 列表编解码, 同ParserFactory
 */
public class ListParser<T> extends ParserFactory<T> {

    protected ListParser(Parser<T> elementParser) {
        super(elementParser);
    }

    public static <T> ListParser<T> of(Parser<T> elementParser) {
        return new ListParser<>(elementParser);
    }

    /**
     * 固定个数的列表, 流中不写个数
     */
    public static <T> ListParser<T> of(int count, Parser<T> elementParser) {
        return of(elementParser).withFixedCount(count);
    }

    public static <T> ListParser<T> repeat(int count, Parser<T> elementParser) {
        return of(count, elementParser);
    }
}
