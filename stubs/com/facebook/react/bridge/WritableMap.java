// Stand-in for the React Native runtime's WritableMap (React Native is not served by any registry in a matching version).
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {
    void putNull(String key);

    void putBoolean(String key, boolean value);

    void putDouble(String key, double value);

    void putInt(String key, int value);

    void putString(String key, String value);

    void putArray(String key, WritableArray value);

    void putMap(String key, WritableMap value);

    void merge(ReadableMap source);
}
