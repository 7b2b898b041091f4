package com.elveza.android.lib.net.socket.parser;

/**
 * 以编号表示字段, 同{@link FieldIdParser}; 编号表见{@link com.elveza.android.lib.net.socket.parser.registry.Registry}
 */
public class RegistryParser<K> extends FieldIdParser<K> {

    protected RegistryParser(FieldRegistry<K> registry, Parser<K> keyCodec) {
        super(registry, keyCodec);
    }

    public static <K> RegistryParser<K> of(FieldRegistry<K> registry, Parser<K> keyCodec) {
        return new RegistryParser<>(registry, keyCodec);
    }
}
