package com.elveza.android.lib.net.socket.parser;

/**
 * 枚举编解码, 同{@link EnumCodec}
 */
public class EnumValueParser<E extends Enum<E>, S> extends EnumCodec<E, S> {

    protected EnumValueParser(Class<E> enumClass, Parser<S> codec) {
        super(enumClass, codec);
    }

    public static <E extends Enum<E>, S> EnumValueParser<E, S> of(Class<E> enumClass, Parser<S> codec) {
        return new EnumValueParser<>(enumClass, codec);
    }
}
