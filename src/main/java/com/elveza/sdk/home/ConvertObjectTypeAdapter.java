/*
 * Wraps another Gson adapter so that writing passes straight through, while reading hands each
 * parsed object to the subclass hook onConvert before returning it. convert re-maps a loosely
 * typed value into a chosen class.
 */
package com.elveza.sdk.home;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * gson类型转化Adapter
 */
public abstract class ConvertObjectTypeAdapter<T> extends TypeAdapter<T> {
    protected TypeAdapter<T> delegate;
    protected Gson gson;

    public ConvertObjectTypeAdapter(Gson gson, TypeAdapter<T> delegate) {
        this.gson = gson;
        this.delegate = delegate;
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        delegate.write(out, value);
    }

    /**
     * 实现该方法，可以对解析后的对象进行处理
     *
     * @param object 解析后的对象
     */
    protected abstract void onConvert(T object);

    @Override
    public T read(JsonReader in) throws IOException {
        T rows = delegate.read(in);
        onConvert(rows);
        return rows;
    }

    /**
     * Serialises the value to a JSON tree and parses that tree back, so a map parsed from JSON
     * becomes an instance of the requested class.
     */
    public <K> K convert(Object object, Class<K> kClass) {
        JsonElement jsonElement = gson.toJsonTree(object);
        return gson.fromJson(jsonElement, kClass);
    }
}
