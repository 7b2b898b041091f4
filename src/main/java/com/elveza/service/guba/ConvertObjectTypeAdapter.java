/*
 * Lets a delegate Gson adapter do the actual reading and writing, then passes each freshly read
 * object to onConvert for in-place post-processing. Writing goes through unchanged.
 */
package com.elveza.service.guba;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public abstract class ConvertObjectTypeAdapter<T> extends TypeAdapter<T> {

  protected Gson gson;
  protected TypeAdapter<T> delegate;

  public ConvertObjectTypeAdapter(Gson gson, TypeAdapter<T> delegate) {
    this.gson = gson;
    this.delegate = delegate;
  }

  @Override
  public void write(JsonWriter out, T value) throws IOException {

    delegate.write(out, value);
  }

  @Override
  public T read(JsonReader in) throws IOException {
    T result = delegate.read(in);

    // Runs even when the delegate returns null for a JSON null, so onConvert receives null then.
    onConvert(result);

    return result;
  }

  public <K> K convert(Object o, Class<K> clazz) {
    // Round-trips through a JSON tree to turn a loosely typed value, such as a map Gson built for
    // an Object field, into a clazz instance.
    return gson.fromJson(gson.toJsonTree(o), clazz);
  }

  protected abstract void onConvert(T t);
}
