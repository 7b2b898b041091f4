package com.elveza.android.lib.net.socket.parser;

/**
 * 以编号表示字段, 同{@link FieldIdParser}; Builder为字段编号表
 */
public class FieldIdFactory<K> extends FieldIdParser<K> {

    /**
     * 字段编号表
     */
    public static class Builder<K> extends FieldRegistry<K> {
    }

    protected FieldIdFactory(FieldRegistry<K> registry, Parser<K> keyCodec) {
        super(registry, keyCodec);
    }

    public static <K> FieldIdFactory<K> of(FieldRegistry<K> registry, Parser<K> keyCodec) {
        return new FieldIdFactory<>(registry, keyCodec);
    }
}
