package com.elveza.android.lib.net.socket.parser;

/**
 * 枚举编解码, 同EnumCodec
 */
public class EnumTypeParser<E extends Enum<E>, S> extends EnumCodec<E, S> {

    protected EnumTypeParser(Class<E> enumClass, Parser<S> codec) {
        super(enumClass, codec);
    }

    public static <E extends Enum<E>, S> EnumTypeParser<E, S> of(Class<E> enumClass, Parser<S> codec) {
        return new EnumTypeParser<>(enumClass, codec);
    }
}
