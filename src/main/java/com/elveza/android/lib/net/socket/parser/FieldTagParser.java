package com.elveza.android.lib.net.socket.parser;

/**
 * 以编号表示字段, 同{@link FieldIdParser}; Tags为字段编号表
 */
public class FieldTagParser<K> extends FieldIdParser<K> {

    /**
     * 字段编号表
     */
    public static class Tags<K> extends FieldRegistry<K> {
    }

    protected FieldTagParser(FieldRegistry<K> registry, Parser<K> keyCodec) {
        super(registry, keyCodec);
    }

    public static <K> FieldTagParser<K> of(FieldRegistry<K> registry, Parser<K> keyCodec) {
        return new FieldTagParser<>(registry, keyCodec);
    }
}
