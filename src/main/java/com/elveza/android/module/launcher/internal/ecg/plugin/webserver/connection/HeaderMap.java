/*
 * Header storage shared by requests and responses, held in a HashMap keyed by the exact header
 * name.
 */
package com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 以键值对保存HTTP报文头部的基础实现
 */
public abstract class HeaderMap implements HttpMessage {
    private final HashMap<String, String> headers;

    public HeaderMap() {
        this.headers = new HashMap<>();
    }

    @Override
    public boolean hasHeader(String name) {
        return this.headers.containsKey(name);
    }

    @Override
    public String getHeader(String name) {
        return this.headers.get(name);
    }

    @Override
    public void setHeader(String name, String value) {
        // Replaces any earlier value for the same name; names are compared case-sensitively, so
        // "Host" and "host" are kept apart.
        this.headers.put(name, value);
    }

    @Override
    public String[] getHeaderNames() {
        // Names come out in HashMap iteration order, not the order in which headers were set.
        Set<Map.Entry<String, String>> entries = headers.entrySet();
        String[] names = new String[entries.size()];
        int i = 0;
        for (Map.Entry<String, String> entry : entries) {
            names[i++] = entry.getKey();
        }
        return names;
    }
}
