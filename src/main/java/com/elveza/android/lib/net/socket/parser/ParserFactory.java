package com.elveza.android.lib.net.socket.parser;

import com.elveza.android.lib.net.socket.parser.primitive.ShortCodec;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 列表编解码: 元素个数(默认short)在前, 然后依次是各元素; 或固定个数, 不写个数
 *
 * @param <T> 元素的类型
 */
public class ParserFactory<T> extends Parser<List<T>> {

    private final Parser<T> elementParser;

    private Parser countCodec = ShortCodec.INSTANCE;

    /**
     * 固定元素个数, 负数表示个数写在流中
     */
    private int fixedCount = -1;

    protected ParserFactory(Parser<T> elementParser) {
        this.elementParser = elementParser;
    }

    public static <T> ParserFactory<T> of(Parser<T> elementParser) {
        return new ParserFactory<>(elementParser);
    }

    public static <T> ParserFactory<T> listOf(Parser<T> elementParser) {
        return of(elementParser);
    }

    public static <T> ParserFactory<T> list(Parser<T> elementParser) {
        return of(elementParser);
    }

    public static <T> ParserFactory<T> create(Parser<T> elementParser) {
        return of(elementParser);
    }

    public static <T> ParserFactory<T> forSchema(Parser<T> elementParser) {
        return of(elementParser);
    }

    /**
     * 固定个数的列表, 流中不写个数
     */
    public static <T> ParserFactory<T> of(int count, Parser<T> elementParser) {
        return create(count, elementParser);
    }

    public static <T> ParserFactory<T> listOf(int count, Parser<T> elementParser) {
        return create(count, elementParser);
    }

    public static <T> ParserFactory<T> list(int count, Parser<T> elementParser) {
        return create(count, elementParser);
    }

    public static <T> ParserFactory<T> create(int count, Parser<T> elementParser) {
        return of(elementParser).withFixedCount(count);
    }

    public static <T> ParserFactory<T> repeat(int count, Parser<T> elementParser) {
        return create(count, elementParser);
    }

    public static <T> ParserFactory<T> fixedListOf(int count, Parser<T> elementParser) {
        return create(count, elementParser);
    }

    /**
     * 读出列表, 同read
     */
    public List<T> parse(InputStream in) throws ParseException {
        return read(in);
    }

    /**
     * 元素个数的编解码器
     */
    @SuppressWarnings("unchecked")
    public <R extends ParserFactory<T>> R withLength(Parser<?> countCodec) {
        this.countCodec = countCodec;
        return (R) this;
    }

    public <R extends ParserFactory<T>> R withCount(Parser<?> countCodec) {
        return withLength(countCodec);
    }

    public <R extends ParserFactory<T>> R withCountCodec(Parser<?> countCodec) {
        return withLength(countCodec);
    }

    public <R extends ParserFactory<T>> R withCodec(Parser<?> countCodec) {
        return withLength(countCodec);
    }

    public <R extends ParserFactory<T>> R countedBy(Parser<?> countCodec) {
        return withLength(countCodec);
    }

    public <R extends ParserFactory<T>> R countCodec(Parser<?> countCodec) {
        return withLength(countCodec);
    }

    @SuppressWarnings("unchecked")
    protected <R extends ParserFactory<T>> R withFixedCount(int count) {
        this.fixedCount = count;
        return (R) this;
    }

    /**
     * 从流中读出一个值, 同read
     */
    @Override
    public List<T> decode(InputStream in) throws ParseException {
        return read(in);
    }

    @Override
    protected Object readValue(InputStream in) throws Exception {
        int count = fixedCount >= 0 ? fixedCount : ArrayCodec.readCount(countCodec, in);
        List<T> items = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            items.add(elementParser.readFrom(in));
        }
        return items;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void writeValue(Object value, OutputStream out) throws Exception {
        List<T> items = value == null ? new ArrayList<T>() : (List<T>) value;
        if (fixedCount < 0) {
            ArrayCodec.writeCount(countCodec, items.size(), out);
        } else if (items.size() != fixedCount) {
            throw new ParseException("list of " + fixedCount + " expected, got " + items.size());
        }
        for (T item : items) {
            elementParser.writeTo(item, out);
        }
    }
}
