package com.elveza.android.lib.net.socket.parser;

/**
 * 枚举编解码, 同{@link EnumCodec}
 */
public class EnumMapper<E extends Enum<E>, S> extends EnumCodec<E, S> {

    protected EnumMapper(Class<E> enumClass, Parser<S> codec) {
        super(enumClass, codec);
    }

    public static <E extends Enum<E>, S> EnumMapper<E, S> of(Class<E> enumClass, Parser<S> codec) {
        return new EnumMapper<>(enumClass, codec);
    }
}
