/*
 * Converts objects to and from JSON with Gson, catching failures and returning fallback values
 * instead of throwing. Serialization goes from the short entry points through toJsonWithOptions,
 * which turns its flags into a GsonBuilder. It ends in toJsonWithBuilder, which does the
 * conversion. Parsing builds a fresh Gson with a date format on every call. No Gson instance is
 * kept between calls, so no configuration is shared.
 */
package com.elveza.android.lib.tracking.core.utils;

import android.support.annotation.RestrictTo;
import android.text.TextUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

@RestrictTo({RestrictTo.Scope.LIBRARY})
public class JsonUtils {
    public static String toJson(Object object) {
        return toJsonWithOptions(object, null, false, null, null, false, false);
    }

    // Shared exclusion rule that drops every field whose name begins with an underscore, e.g. a
    // field _cache is left out while cache is kept; whole classes are never skipped.
    public static ExclusionStrategy underscoreExclusion =
            new ExclusionStrategy() {

                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return f.getName().startsWith("_");
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            };

    /**
     * 解析对象,自动忽略有“_”前缀的字段
     *
     * @param exclude 是否忽略有“_”前缀的字段
     * @param object  要解析的对象
     * @return json字符串
     */

    public static String toJsonWithExclusion(boolean exclude, Object object) {
        return toJsonWithOptions(object, null, false, null, null, false, exclude);
    }

    public static String toJsonWithOptions(
            Object object,
            Type type,
            boolean serializeNulls,
            Double version,
            String dateFormat,
            boolean exposeOnly,
            boolean excludeUnderscore) {
        // A null object serializes to "{}" rather than the "null" text Gson would otherwise
        // produce.
        if (object == null) {
            return "{}";
        }
        GsonBuilder gsonBuilder = new GsonBuilder();
        if (serializeNulls) {
            gsonBuilder.serializeNulls();
        }
        if (version != null) {
            // Gson then leaves out fields whose @Since version is higher than this value.
            gsonBuilder.setVersion(version);
        }
        // Dates use "yyyy-MM-dd HH:mm:ss" when no format, or an empty one, is given.
        gsonBuilder.setDateFormat(
                TextUtils.isEmpty(dateFormat) ? "yyyy-MM-dd HH:mm:ss" : dateFormat);
        if (excludeUnderscore) {
            gsonBuilder.setExclusionStrategies(underscoreExclusion);
        }

        if (exposeOnly) {
            // When this flag is set, only fields annotated with Gson's @Expose are written.
            gsonBuilder.excludeFieldsWithoutExposeAnnotation();
        }
        return toJsonWithBuilder(object, type, gsonBuilder);
    }

    public static String toJsonWithBuilder(Object object, Type type, GsonBuilder builder) {
        if (object == null) {
            return "{}";
        }
        Gson gson;
        // With no builder a default Gson is used, so none of the date-format or exclusion settings
        // apply.
        if (builder == null) {
            gson = new Gson();
        } else {
            gson = builder.create();
        }
        String json = "{}";
        try {
            // An explicit type is needed for generic values such as a List of entities, since Gson
            // cannot read type arguments from the runtime object.
            if (type == null) {
                json = gson.toJson(object);
            } else {
                json = gson.toJson(object, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the error is printed and the result falls back to "[]" for collections,
            // iterators, enumerations and arrays, and stays "{}" for anything else.
            if (object instanceof Collection
                    || object instanceof Iterator
                    || object instanceof Enumeration
                    || object.getClass().isArray()) {
                json = "[]";
            }
        }
        return json;
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return fromJsonWithDateFormat(json, cls, null);
    }

    public static <T> T fromJsonType(String json, Type type) {
        return fromJsonTypeWithDateFormat(json, type, null);
    }

    public static <T> T fromJsonWithDateFormat(String json, Class<T> cls, String dateFormat) {
        // Null or empty input returns null without parsing; a parse failure is printed and also
        // returns null, so callers cannot tell the two apart.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        T elements = null;
        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat(
                TextUtils.isEmpty(dateFormat) ? "yyyy-MM-dd HH:mm:ss" : dateFormat);
        Gson gson = builder.create();
        try {
            elements = gson.fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return elements;
    }

    public static <T> T fromJsonTypeWithDateFormat(String json, Type type, String dateFormat) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        T elements = null;
        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat(
                TextUtils.isEmpty(dateFormat) ? "yyyy-MM-dd HH:mm:ss" : dateFormat);
        Gson gson = builder.create();
        try {
            elements = gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return elements;
    }
}
