package com.elveza.android.lib.net.socket.parser;

/**
 * 以编号表示字段, 同{@link FieldIdParser}
 */
public class KeyedSchema<K> extends FieldIdParser<K> {

    /**
     * 字段编号表
     */
    public static class Key<K> extends FieldRegistry<K> {

        /**
         * 注册字段, 同register
         */
        public <F extends com.elveza.android.lib.net.socket.field.SocketField<?, ?>> F withId(K key, F field) {
            return register(key, field);
        }
    }

    protected KeyedSchema(FieldRegistry<K> registry, Parser<K> keyCodec) {
        super(registry, keyCodec);
    }

    public static <K> KeyedSchema<K> of(FieldRegistry<K> registry, Parser<K> keyCodec) {
        return new KeyedSchema<>(registry, keyCodec);
    }
}
