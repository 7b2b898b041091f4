package com.elveza.android.lib.net.socket.parser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 字段值的编解码器: 从流中读出一个值, 或把一个值写入流.
 * <p>
 * 外部通过read/write(或同义的readFrom/writeTo)编解码; 子类重写readValue/writeValue
 * (或同义的decode/encode, readObject/writeObject, onRead/onWrite, doRead/doWrite)之一.
 *
 * @param <T> 值的类型
 */
public abstract class Parser<T> {

    /**
     * 编解码时携带的一个值的键
     */
    public static class Token<V> extends com.elveza.android.data.DataKey<V> {

        public Token() {
            super("$token");
        }
    }

    /**
     * 读出一个值; 任何错误都以ParseException抛出
     */
    public T read(InputStream in) throws ParseException {
        return readChecked(in);
    }

    public T readFrom(InputStream in) throws ParseException {
        return read(in);
    }

    /**
     * 写入一个值; 任何错误都以ParseException抛出
     */
    public void write(T value, OutputStream out) throws ParseException {
        writeChecked(value, out);
    }

    public void writeTo(T value, OutputStream out) throws ParseException {
        write(value, out);
    }

    /**
     * 从字节数组读出一个值
     */
    public T decode(byte[] bytes) throws ParseException {
        return readFrom(new ByteArrayInputStream(bytes));
    }

    /**
     * 把一个值编码为字节数组
     */
    public byte[] encode(T value) throws ParseException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeTo(value, out);
        return out.toByteArray();
    }

    /**
     * readValue, 错误以ParseException抛出
     */
    @SuppressWarnings("unchecked")
    protected final T readChecked(InputStream in) throws ParseException {
        try {
            return (T) readValue(in);
        } catch (ParseException e) {
            throw e;
        } catch (Exception e) {
            throw new ParseException(getClass().getName() + " read error: " + e, e);
        }
    }

    /**
     * writeValue, 错误以ParseException抛出
     */
    protected final void writeChecked(Object value, OutputStream out) throws ParseException {
        try {
            writeValue(value, out);
        } catch (ParseException e) {
            throw e;
        } catch (Exception e) {
            throw new ParseException(getClass().getName() + " write error: " + e, e);
        }
    }

    protected Object readValue(InputStream in) throws Exception {
        return decode(in);
    }

    protected Object decode(InputStream in) throws Exception {
        return readObject(in);
    }

    protected Object readObject(InputStream in) throws Exception {
        return onRead(in);
    }

    protected Object onRead(InputStream in) throws Exception {
        return doRead(in);
    }

    protected Object doRead(InputStream in) throws Exception {
        throw new UnsupportedOperationException(getClass().getName() + " can not read");
    }

    protected void writeValue(Object value, OutputStream out) throws Exception {
        encode(value, out);
    }

    protected void encode(Object value, OutputStream out) throws Exception {
        writeObject(value, out);
    }

    protected void writeObject(Object value, OutputStream out) throws Exception {
        onWrite(value, out);
    }

    protected void onWrite(Object value, OutputStream out) throws Exception {
        doWrite(value, out);
    }

    protected void doWrite(Object value, OutputStream out) throws Exception {
        throw new UnsupportedOperationException(getClass().getName() + " can not write");
    }
}
