package com.elveza.android.lib.net.socket.parser;

import com.elveza.android.lib.net.socket.field.SocketField;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * 列表编解码, 同ParserFactory; 字段id的列表(字段声明为SocketField数组)以数组写入和读出
 */
public class ListParser<T> extends ParserFactory<T> {

    private final Parser<T> elementParser;

    protected ListParser(Parser<T> elementParser) {
        super(elementParser);
        this.elementParser = elementParser;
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

    @Override
    protected Object readValue(InputStream in) throws Exception {
        Object items = super.readValue(in);
        return elementParser instanceof FieldIdParser ? ((List<?>) items).toArray(new SocketField<?, ?>[0]) : items;
    }

    @Override
    protected void writeValue(Object value, OutputStream out) throws Exception {
        super.writeValue(value instanceof Object[] ? Arrays.asList((Object[]) value) : value, out);
    }
}
