package com.elveza.android.lib.hybrid.support.react.plugin.design;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;

/**
 * Reads command arguments without throwing: a missing entry or one of another type gives null,
 * the default value, or ReadableType.Null.
 */
final class ReactArgs {

    private ReactArgs() {
    }

    static ReadableType getType(ReadableArray array, int index) {
        if (array == null || index < 0 || index >= array.size()) {
            return ReadableType.Null;
        }
        return array.getType(index);
    }

    static ReadableType getType(ReadableMap map, String key) {
        if (map == null || !map.hasKey(key)) {
            return ReadableType.Null;
        }
        return map.getType(key);
    }

    static ReadableArray getArray(ReadableArray array, int index) {
        return getType(array, index) == ReadableType.Array ? array.getArray(index) : null;
    }

    static ReadableArray getArray(ReadableMap map, String key) {
        return getType(map, key) == ReadableType.Array ? map.getArray(key) : null;
    }

    static ReadableMap getMap(ReadableArray array, int index) {
        return getType(array, index) == ReadableType.Map ? array.getMap(index) : null;
    }

    static String getString(ReadableArray array, int index) {
        return getType(array, index) == ReadableType.String ? array.getString(index) : null;
    }

    static String getString(ReadableMap map, String key) {
        return getType(map, key) == ReadableType.String ? map.getString(key) : null;
    }

    static int getInt(ReadableMap map, String key, int defaultValue) {
        return getType(map, key) == ReadableType.Number ? map.getInt(key) : defaultValue;
    }
}
