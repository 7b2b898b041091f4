package com.elveza.android.lib.net.socket.parser;

import com.elveza.android.data.ValueConvertible;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 枚举编解码: 枚举常量以toValue()(实现ValueConvertible时)或序号表示, 用codec读写该值
 *
 * @param <E> 枚举类型
 * @param <S> 枚举在流中的表示类型
 */
public class EnumCodec<E extends Enum<E>, S> extends ValueCodec<E, S> {

    private final Class<E> enumClass;

    private final Parser<S> codec;

    protected EnumCodec(Class<E> enumClass, Parser<S> codec) {
        this.enumClass = enumClass;
        this.codec = codec;
    }

    public static <E extends Enum<E>, S> EnumCodec<E, S> of(Class<E> enumClass, Parser<S> codec) {
        return new EnumCodec<>(enumClass, codec);
    }

    /**
     * 枚举常量在流中的值: toValue(), 否则序号
     */
    @SuppressWarnings("unchecked")
    public static Object valueOf(Enum<?> constant) {
        if (constant instanceof ValueConvertible) {
            return ((ValueConvertible<Object>) constant).toValue();
        }
        return constant.ordinal();
    }

    /**
     * 按流中的值找枚举常量; 数值按大小比较, 找不到返回null
     */
    public static <E extends Enum<E>> E fromValue(Class<E> enumClass, Object value) {
        if (value == null) {
            return null;
        }
        for (E constant : enumClass.getEnumConstants()) {
            Object v = valueOf(constant);
            if (v instanceof Number && value instanceof Number) {
                if (((Number) v).longValue() == ((Number) value).longValue()) {
                    return constant;
                }
            } else if (value.equals(v)) {
                return constant;
            }
        }
        return null;
    }

    public static <E extends Enum<E>> E fromCode(Class<E> enumClass, Object value) {
        return fromValue(enumClass, value);
    }

    public static <E extends Enum<E>> E decode(Class<E> enumClass, Object value) {
        return fromValue(enumClass, value);
    }

    public Class<E> getEnumClass() {
        return enumClass;
    }

    @Override
    protected Object decode(InputStream is) throws Exception {
        S value = codec.readFrom(is);
        return fromValue(enumClass, value);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void encode(Object value, OutputStream os) throws Exception {
        Object v = valueOf((Enum<?>) value);
        // The ordinal of a plain enum is an Integer; it is narrowed to the codec's number type.
        if (v instanceof Integer && !(value instanceof ValueConvertible)) {
            v = narrow((Integer) v);
        }
        codec.writeTo((S) v, os);
    }

    private Object narrow(int ordinal) {
        String name = codec.getClass().getName();
        if (name.contains("Short")) {
            return (short) ordinal;
        }
        if (name.contains("Byte")) {
            return (byte) ordinal;
        }
        if (name.contains("Long")) {
            return (long) ordinal;
        }
        return ordinal;
    }
}
