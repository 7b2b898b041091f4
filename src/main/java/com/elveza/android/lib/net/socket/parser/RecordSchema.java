package com.elveza.android.lib.net.socket.parser;

/**
 * 以编号表示字段, 同{@link FieldIdParser}
 */
public class RecordSchema<K> extends FieldIdParser<K> {

    /**
     * 字段编号表
     */
    public static class RecordKey<K> extends FieldRegistry<K> {
    }

    protected RecordSchema(FieldRegistry<K> registry, Parser<K> keyCodec) {
        super(registry, keyCodec);
    }

    public static <K> RecordSchema<K> of(FieldRegistry<K> registry, Parser<K> keyCodec) {
        return new RecordSchema<>(registry, keyCodec);
    }
}
