package com.elveza.android.lib.net.socket.parser;

/**
 * 以编号表示字段, 同{@link FieldIdParser}; TagKey为字段编号表
 */
public class FieldGroup<K> extends FieldIdParser<K> {

    /**
     * 字段编号表
     */
    public static class TagKey<K> extends FieldRegistry<K> {

        /**
         * 注册字段, 同register
         */
        public <F extends com.elveza.android.lib.net.socket.field.SocketField<?, ?>> F bind(K key, F field) {
            return register(key, field);
        }
    }

    protected FieldGroup(FieldRegistry<K> registry, Parser<K> keyCodec) {
        super(registry, keyCodec);
    }

    public static <K> FieldGroup<K> of(FieldRegistry<K> registry, Parser<K> keyCodec) {
        return new FieldGroup<>(registry, keyCodec);
    }
}
