package com.elveza.android.lib.net.socket.parser;

/**
 * 以编号表示字段, 同{@link FieldIdParser}
 */
public class ParserGroup<K> extends FieldIdParser<K> {

    /**
     * 字段编号表
     */
    public static class Keyed<K> extends FieldRegistry<K> {

        /**
         * 注册字段, 同register
         */
        public <F extends com.elveza.android.lib.net.socket.field.SocketField<?, ?>> F add(K key, F field) {
            return register(key, field);
        }
    }

    protected ParserGroup(FieldRegistry<K> registry, Parser<K> keyCodec) {
        super(registry, keyCodec);
    }

    public static <K> ParserGroup<K> of(FieldRegistry<K> registry, Parser<K> keyCodec) {
        return new ParserGroup<>(registry, keyCodec);
    }
}
