/*
 * Base for adapters that read an object with a wrapped Gson adapter and then let a subclass rework
 * parts of it, while writing goes straight through.
 */
package com.elveza.service.typeadapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 转化对象类型适配器。
 */
public abstract class ConvertObjectTypeAdapter<T> extends TypeAdapter<T> {
    protected Gson gson;
    protected TypeAdapter<T> delegate;

    public ConvertObjectTypeAdapter(Gson gson, TypeAdapter<T> delegate) {
        this.gson = gson;
        this.delegate = delegate;
    }

    @Override
    public void write(JsonWriter jsonWriter, T o) throws IOException {
        delegate.write(jsonWriter, o);
    }

    @Override
    public T read(JsonReader jsonReader) throws IOException {
        T item = delegate.read(jsonReader);

        // The hook runs only after the full delegate read and receives the delegate's result as
        // is.
        onConvert(item);

        return item;
    }

    /**
     * 转换对象。
     *
     * @param object 对象
     * @param type   转换类型
     */
    public <K> K convert(Object object, Class<K> type) {
        // Writes the value to a JsonElement and reads it back as type; target fields absent from
        // the tree keep their defaults.
        return gson.fromJson(gson.toJsonTree(object), type);
    }

    /**
     * 转换执行体。
     *
     * @param item 对象
     */
    protected abstract void onConvert(T item);
}
