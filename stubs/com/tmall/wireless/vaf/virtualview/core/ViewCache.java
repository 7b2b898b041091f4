// Stand-in for the VirtualView engine's view cache, ViewCache: the expression attributes of a view and the template they came from.
package com.tmall.wireless.vaf.virtualview.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewCache {
    private final List<String> keys = new ArrayList<>();
    private final Map<String, Object> values = new HashMap<>();
    private Object data;

    /** An attribute of view whose value is an expression, with its type (0 int, 1 float, 2 string). */
    public void put(ViewBase view, int key, String value, int type) {
        String k = String.valueOf(key);
        if (!keys.contains(k)) {
            keys.add(k);
        }
        values.put(k, value);
    }

    public Object a(String key) {
        return values.get(key);
    }

    /** the data bound to the view */
    public Object b() {
        return data;
    }

    public void b(Object data) {
        this.data = data;
    }

    public List<String> c() {
        return keys;
    }

    public Map<String, Object> d() {
        return values;
    }
}
