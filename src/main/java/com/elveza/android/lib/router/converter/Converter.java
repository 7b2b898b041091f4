/*
 * Converts one value to another; Factory picks a String converter for a reflected Type.
 */
package com.elveza.android.lib.router.converter;

import java.lang.reflect.Type;

public interface Converter<F, T> {
    T convert(F from);

    abstract class Factory {
        public abstract Converter<String, ?> getConverter(Type type);
    }
}
