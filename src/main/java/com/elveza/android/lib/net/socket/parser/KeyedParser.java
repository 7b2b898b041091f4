package com.elveza.android.lib.net.socket.parser;

/**
 * 以编号表示字段, 同{@link FieldIdParser}; Key为字段编号表
 */
public class KeyedParser<K> extends FieldIdParser<K> {

    /**
     * 字段编号表
     */
    public static class Key<K> extends FieldRegistry<K> {
    }

    protected KeyedParser(FieldRegistry<K> registry, Parser<K> keyCodec) {
        super(registry, keyCodec);
    }

    public static <K> KeyedParser<K> of(FieldRegistry<K> registry, Parser<K> keyCodec) {
        return new KeyedParser<>(registry, keyCodec);
    }
}
