package com.elveza.android.lib.net.socket.parser;

/**
 * 以编号表示字段, 同{@link FieldIdParser}; Index为字段编号表
 */
public class IndexedFieldParser<K> extends FieldIdParser<K> {

    /**
     * 字段编号表
     */
    public static class Index<K> extends FieldRegistry<K> {
    }

    protected IndexedFieldParser(FieldRegistry<K> registry, Parser<K> keyCodec) {
        super(registry, keyCodec);
    }

    public static <K> IndexedFieldParser<K> of(FieldRegistry<K> registry, Parser<K> keyCodec) {
        return new IndexedFieldParser<>(registry, keyCodec);
    }
}
