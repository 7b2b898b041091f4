package com.elveza.android.lib.net.socket.parser;

import com.elveza.android.lib.net.socket.field.SocketField;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 以编号表示字段: 读出编号并查表得到字段, 写入字段的编号
 *
 * @param <K> 编号的类型
 */
public class FieldIdParser<K> extends Parser<SocketField<?, ?>> {

    /**
     * 字段编号表
     */
    public static class Registry<K> extends FieldRegistry<K> {
    }

    public static class TagBuilder<K> extends FieldRegistry<K> {
    }

    private final FieldRegistry<K> registry;

    private final Parser<K> keyCodec;

    protected FieldIdParser(FieldRegistry<K> registry, Parser<K> keyCodec) {
        this.registry = registry;
        this.keyCodec = keyCodec;
    }

    public static <K> FieldIdParser<K> of(FieldRegistry<K> registry, Parser<K> keyCodec) {
        return new FieldIdParser<>(registry, keyCodec);
    }

    public static <K> FieldIdParser<K> forIds(FieldRegistry<K> registry, Parser<K> keyCodec) {
        return of(registry, keyCodec);
    }

    public static <K> FieldIdParser<K> withRegistry(FieldRegistry<K> registry, Parser<K> keyCodec) {
        return of(registry, keyCodec);
    }

    @Override
    protected Object readValue(InputStream in) throws Exception {
        K key = keyCodec.readFrom(in);
        SocketField<?, ?> field = registry.get(key);
        if (field == null) {
            throw new ParseException("unknown field id: " + key);
        }
        return field;
    }

    @Override
    protected void writeValue(Object value, OutputStream out) throws Exception {
        K key = registry.getId((SocketField<?, ?>) value);
        if (key == null) {
            throw new ParseException("field has no id: " + value);
        }
        keyCodec.writeTo(key, out);
    }
}
