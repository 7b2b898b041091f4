package com.elveza.android.lib.net.socket.parser;

/**
 * 枚举编解码, 同EnumCodec
 */
public class EnumMapType<E extends Enum<E>, S> extends EnumCodec<E, S> {

    protected EnumMapType(Class<E> enumClass, Parser<S> codec) {
        super(enumClass, codec);
    }

    public static <E extends Enum<E>, S> EnumMapType<E, S> of(Class<E> enumClass, Parser<S> codec) {
        return new EnumMapType<>(enumClass, codec);
    }
}
