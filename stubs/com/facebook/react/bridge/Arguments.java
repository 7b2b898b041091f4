// Stand-in for the React Native runtime's Arguments (React Native is not served by any registry in a matching version): makes maps and arrays for the bridge.
package com.facebook.react.bridge;

import android.os.Bundle;

import java.util.List;

public class Arguments {
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }

    public static WritableMap fromBundle(Bundle bundle) {
        WritableMap map = createMap();
        for (String key : bundle.keySet()) {
            put(map, key, bundle.get(key));
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    private static void put(WritableMap map, String key, Object v) {
        if (v == null) {
            map.putNull(key);
        } else if (v instanceof Boolean) {
            map.putBoolean(key, (Boolean) v);
        } else if (v instanceof Integer) {
            map.putInt(key, (Integer) v);
        } else if (v instanceof Number) {
            map.putDouble(key, ((Number) v).doubleValue());
        } else if (v instanceof Bundle) {
            map.putMap(key, fromBundle((Bundle) v));
        } else if (v instanceof List) {
            WritableArray array = createArray();
            for (Object o : (List<Object>) v) {
                array.pushString(String.valueOf(o));
            }
            map.putArray(key, array);
        } else {
            map.putString(key, v.toString());
        }
    }
}
