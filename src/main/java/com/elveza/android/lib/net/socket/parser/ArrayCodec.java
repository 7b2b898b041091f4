package com.elveza.android.lib.net.socket.parser;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.primitive.ShortCodec;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * 数组编解码: 元素个数(默认short)在前, 然后依次是各元素; 或固定个数, 不写个数
 *
 * @param <T> 元素的类型
 */
public class ArrayCodec<T> extends Parser<T[]> {

    private final Parser<T> elementParser;

    private Parser countCodec = ShortCodec.INSTANCE;

    /**
     * 固定元素个数, 负数表示个数写在流中
     */
    private int fixedCount = -1;

    protected ArrayCodec(Parser<T> elementParser) {
        this.elementParser = elementParser;
    }

    public static <T> ArrayCodec<T> of(Parser<T> elementParser) {
        return new ArrayCodec<>(elementParser);
    }

    /**
     * 固定个数的数组, 流中不写个数
     */
    public static <T> ArrayCodec<T> of(int count, Parser<T> elementParser) {
        return new ArrayCodec<>(elementParser).withFixedCount(count);
    }

    public static <T> ArrayCodec<T> arrayOf(Parser<T> elementParser) {
        return of(elementParser);
    }

    /**
     * 元素个数的编解码器
     */
    @SuppressWarnings("unchecked")
    public <R extends ArrayCodec<T>> R withLength(Parser<?> countCodec) {
        this.countCodec = countCodec;
        return (R) this;
    }

    public <R extends ArrayCodec<T>> R withLengthCodec(Parser<?> countCodec) {
        return withLength(countCodec);
    }

    public <R extends ArrayCodec<T>> R withCountParser(Parser<?> countCodec) {
        return withLength(countCodec);
    }

    /**
     * 个数的编解码器, 同withLength
     */
    public <R extends ArrayCodec<T>> R withElementCodec(Parser<?> countCodec) {
        return withLength(countCodec);
    }

    public <R extends ArrayCodec<T>> R element(Parser<?> countCodec) {
        return withLength(countCodec);
    }

    public <R extends ArrayCodec<T>> R withLengthParser(Parser<?> countCodec) {
        return withLength(countCodec);
    }

    public <R extends ArrayCodec<T>> R withCount(Parser<?> countCodec) {
        return withLength(countCodec);
    }

    public <R extends ArrayCodec<T>> R countedBy(Parser<?> countCodec) {
        return withLength(countCodec);
    }

    public <R extends ArrayCodec<T>> R withCountCodec(Parser<?> countCodec) {
        return withLength(countCodec);
    }

    @SuppressWarnings("unchecked")
    protected <R extends ArrayCodec<T>> R withFixedCount(int count) {
        this.fixedCount = count;
        return (R) this;
    }

    /**
     * 从流中读出一个值, 同read
     */
    @Override
    public T[] decode(InputStream in) throws ParseException {
        return read(in);
    }

    @Override
    protected Object readValue(InputStream in) throws Exception {
        int count = fixedCount >= 0 ? fixedCount : readCount(countCodec, in);
        List<T> items = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            items.add(elementParser.readFrom(in));
        }
        return toArray(items);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void writeValue(Object value, OutputStream out) throws Exception {
        int count = value == null ? 0 : Array.getLength(value);
        if (fixedCount < 0) {
            writeCount(countCodec, count, out);
        } else if (count != fixedCount) {
            throw new ParseException("array of " + fixedCount + " expected, got " + count);
        }
        for (int i = 0; i < count; i++) {
            elementParser.writeTo((T) Array.get(value, i), out);
        }
    }

    private Object toArray(List<T> items) {
        Class<?> type = elementType();
        if (type == null) {
            for (T item : items) {
                if (item != null) {
                    type = type == null || type == item.getClass() ? item.getClass() : Object.class;
                }
            }
        }
        Object array = Array.newInstance(type == null ? Object.class : type, items.size());
        for (int i = 0; i < items.size(); i++) {
            Array.set(array, i, items.get(i));
        }
        return array;
    }

    /**
     * 元素编解码器已知的值类型
     */
    private Class<?> elementType() {
        if (elementParser instanceof FieldSchema) {
            return TypedDataMap.class;
        }
        if (elementParser instanceof FieldType) {
            return String.class;
        }
        if (elementParser instanceof FieldIdParser) {
            return SocketField.class;
        }
        if (elementParser instanceof EnumCodec) {
            return ((EnumCodec<?, ?>) elementParser).getEnumClass();
        }
        return null;
    }

    /**
     * 读出个数
     */
    static int readCount(Parser<?> countCodec, InputStream in) {
        Object count = countCodec.readFrom(in);
        return ((Number) count).intValue();
    }

    /**
     * 以个数编解码器的数字类型写入个数
     */
    @SuppressWarnings("unchecked")
    static void writeCount(Parser<?> countCodec, int count, OutputStream out) {
        String name = countCodec.getClass().getName();
        Object value;
        if (name.contains("Short")) {
            value = (short) count;
        } else if (name.contains("Byte")) {
            value = (byte) count;
        } else if (name.contains("Long")) {
            value = (long) count;
        } else {
            value = count;
        }
        ((Parser<Object>) countCodec).writeTo(value, out);
    }
}
