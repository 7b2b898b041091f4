package com.elveza.android.lib.net.socket.parser;

/**
 * 以编号表示字段, 同{@link FieldIdParser}; Key为字段编号表
 */
public class SchemaBuilder<K> extends FieldIdParser<K> {

    /**
     * 字段编号表
     */
    public static class Key<K> extends FieldRegistry<K> {
    }

    protected SchemaBuilder(FieldRegistry<K> registry, Parser<K> keyCodec) {
        super(registry, keyCodec);
    }

    public static <K> SchemaBuilder<K> of(FieldRegistry<K> registry, Parser<K> keyCodec) {
        return new SchemaBuilder<>(registry, keyCodec);
    }
}
