package com.elveza.android.lib.net.socket.parser;

/**
 * 以编号表示字段, 同{@link FieldIdParser}; FieldKey为字段编号表
 */
public class KeyedFieldParser<K> extends FieldIdParser<K> {

    /**
     * 字段编号表
     */
    public static class FieldKey<K> extends FieldRegistry<K> {
    }

    protected KeyedFieldParser(FieldRegistry<K> registry, Parser<K> keyCodec) {
        super(registry, keyCodec);
    }

    public static <K> KeyedFieldParser<K> keyed(FieldRegistry<K> registry, Parser<K> keyCodec) {
        return new KeyedFieldParser<>(registry, keyCodec);
    }
}
