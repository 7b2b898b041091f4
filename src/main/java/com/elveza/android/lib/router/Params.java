/*
 * Keeps route arguments in a HashMap by key and returns them typed. When the stored object's class
 * is not exactly the requested type, the value is converted on read through Gson.
 */
package com.elveza.android.lib.router;

import com.elveza.android.lib.router.converter.GsonConverterFactory;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Params {
    private Map<String, Object> values;

    public Params() {
        values = new HashMap<>();
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public int size() {
        return values.size();
    }

    public Set<Map.Entry<String, Object>> entries() {
        return values.entrySet();
    }

    public <T> T get(String key) {
        return get(key, null);
    }

    public <T> T get(String key, Type type) {
        return get(key, type, null);
    }

    public <T> T get(String key, Type type, T defaultValue) {
        if (key == null) {
            return defaultValue;
        }

        Object value = values.get(key);
        // The check is exact class equality, so an Integer requested as int.class, or a subclass
        // value, still goes through conversion from its toString form.
        if (type != null && value != null && value.getClass() != type) {
            value = new GsonConverterFactory.GsonConverter(type).convert(value.toString());
        }
        // The cast is unchecked, so a wrong T shows up as a ClassCastException at the caller's
        // assignment, not here.
        return (T) ((value != null) ? value : defaultValue);
    }
}
