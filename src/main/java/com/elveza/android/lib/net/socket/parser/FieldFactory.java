package com.elveza.android.lib.net.socket.parser;

/**
 * 字段编号表和以编号表示字段的编解码器
 */
public final class FieldFactory {

    /**
     * 以short编号的字段表
     */
    public static class ShortKeyFactory<K> extends FieldRegistry<K> {
    }

    private FieldFactory() {
    }

    public static <K> FieldIdParser<K> of(FieldRegistry<K> registry, Parser<K> keyCodec) {
        return FieldIdParser.of(registry, keyCodec);
    }
}
