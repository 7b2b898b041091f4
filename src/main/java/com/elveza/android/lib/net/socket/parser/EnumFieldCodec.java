package com.elveza.android.lib.net.socket.parser;

/**
 * 枚举编解码, 同{@link EnumCodec}
 */
public class EnumFieldCodec<E extends Enum<E>, S> extends EnumCodec<E, S> {

    protected EnumFieldCodec(Class<E> enumClass, Parser<S> codec) {
        super(enumClass, codec);
    }

    public static <E extends Enum<E>, S> EnumFieldCodec<E, S> of(Class<E> enumClass, Parser<S> codec) {
        return new EnumFieldCodec<>(enumClass, codec);
    }
}
