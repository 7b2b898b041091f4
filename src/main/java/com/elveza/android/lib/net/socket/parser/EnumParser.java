package com.elveza.android.lib.net.socket.parser;

/**
 * 枚举编解码, 同EnumCodec
 */
public class EnumParser<E extends Enum<E>, S> extends EnumCodec<E, S> {

    protected EnumParser(Class<E> enumClass, Parser<S> codec) {
        super(enumClass, codec);
    }

    public static <E extends Enum<E>, S> EnumParser<E, S> of(Class<E> enumClass, Parser<S> codec) {
        return new EnumParser<>(enumClass, codec);
    }

    public static <E extends Enum<E>, S> EnumParser<E, S> forEnum(Class<E> enumClass, Parser<S> codec) {
        return of(enumClass, codec);
    }

    public static <E extends Enum<E>> E parse(Class<E> enumClass, Object value) {
        return fromValue(enumClass, value);
    }
}
