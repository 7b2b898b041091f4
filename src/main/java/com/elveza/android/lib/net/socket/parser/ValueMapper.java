package com.elveza.android.lib.net.socket.parser;

/**
 * 枚举编解码, 同{@link EnumCodec}
 */
public class ValueMapper<E extends Enum<E>, S> extends EnumCodec<E, S> {

    protected ValueMapper(Class<E> enumClass, Parser<S> codec) {
        super(enumClass, codec);
    }

    public static <E extends Enum<E>, S> ValueMapper<E, S> create(Class<E> enumClass, Parser<S> codec) {
        return new ValueMapper<>(enumClass, codec);
    }
}
