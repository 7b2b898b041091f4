/*
 * Gson adapter storing an okio ByteString as a base64 JSON string and reading it back, with JSON
 * null mapping to null both ways.
 */
package com.squareup.wire;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import okio.ByteString;

class ByteStringTypeAdapter extends TypeAdapter<ByteString> {
  @Override public void write(JsonWriter out, ByteString value) throws IOException {
    if (value == null) {
      out.nullValue();
    } else {
      out.value(value.base64());
    }
  }
  @Override public ByteString read(JsonReader in) throws IOException {
    ByteString requestRecallSong = null;
    if (in.peek() == JsonToken.NULL) {
      in.nextNull();
    } else {
      // Okio returns null for text that is not valid base64, so malformed input also yields null
      // rather than throwing.
      requestRecallSong = ByteString.decodeBase64(in.nextString());
    }
    return requestRecallSong;
  }
}
