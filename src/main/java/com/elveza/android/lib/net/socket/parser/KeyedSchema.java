package com.elveza.android.lib.net.socket.parser;

/**
 * 以编号表示字段, 同{@link FieldIdParser}
 */
public class KeyedSchema<K> extends FieldIdParser<K> {

    /**
     * 字段编号表
     */
    public static class Key<K> extends FieldRegistry<K> {
    }

    protected KeyedSchema(FieldRegistry<K> registry, Parser<K> keyCodec) {
        super(registry, keyCodec);
    }

    public static <K> KeyedSchema<K> of(FieldRegistry<K> registry, Parser<K> keyCodec) {
        return new KeyedSchema<>(registry, keyCodec);
    }
}
