/*
 * Maps a reflected Type to the shared converter for one of the seven primitive kinds, treating the
 * primitive class and its box alike.
 */
package com.elveza.android.lib.router.converter;

import java.lang.reflect.Type;

public class PrimitiveConverterFactory extends Converter.Factory {

    public static final PrimitiveConverterFactory INSTANCE = new PrimitiveConverterFactory();

    @Override
    public Converter<String, ?> getConverter(Type type) {
        // Types are compared by identity, so int.class and Integer.class both pick
        // IntegerConverter, while a parameterized type never matches.
        if (type == byte.class || type == Byte.class) {
            return PrimitiveConverters.ByteConverter.INSTANCE;
        } else if (type == short.class || type == Short.class) {
            return PrimitiveConverters.ShortConverter.INSTANCE;
        } else if (type == int.class || type == Integer.class) {
            return PrimitiveConverters.IntegerConverter.INSTANCE;
        } else if (type == long.class || type == Long.class) {
            return PrimitiveConverters.LongConverter.INSTANCE;
        } else if (type == float.class || type == Float.class) {
            return PrimitiveConverters.FloatConverter.INSTANCE;
        } else if (type == double.class || type == Double.class) {
            return PrimitiveConverters.DoubleConverter.INSTANCE;
        } else if (type == boolean.class || type == Boolean.class) {
            return PrimitiveConverters.BooleanConverter.INSTANCE;
        } else {
            // Null here means no primitive converter applies; String, char and every other type
            // fall through to this.
            return null;
        }
    }
}
