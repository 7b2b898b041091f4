/*
 * Builds converters that parse JSON text into the requested reflected Type, with one Gson instance
 * shared by every converter.
 */
package com.elveza.android.lib.router.converter;

import android.util.Log;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonConverterFactory extends Converter.Factory {

    public static final GsonConverterFactory INSTANCE = new GsonConverterFactory();

    private static final Gson gson = new Gson();

    @Override
    public Converter<String, ?> getConverter(Type type) {
        // A new converter is made on each call; it holds only the target Type.
        return new GsonConverter(type);
    }

    public static class GsonConverter implements Converter<String, Object> {
        private Type type;

        public GsonConverter(Type type) {
            this.type = type;
        }

        @Override
        public Object convert(String from) {
            try {
                return gson.fromJson(from, type);
            } catch (Exception e) {
                Log.w("GsonConverter", "Failed to convert value to " + type, e);
                return null;
            }
        }
    }
}
