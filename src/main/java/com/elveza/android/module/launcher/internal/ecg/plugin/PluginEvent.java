/*
 * Mutable event record holding a numeric type, a tag, a key and a Gson JSON content object. Only
 * tag and content have setters, so type defaults to 0 and key to null here.
 */
package com.elveza.android.module.launcher.internal.ecg.plugin;

import com.google.gson.JsonObject;

public class PluginEvent  {
    private int type;
    private String tag;
    private String key;
    private JsonObject content;

    public int getType() {
        return type;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public JsonObject getContent() {
        return content;
    }

    public void setContent(JsonObject content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // String.valueOf prints "null" when there is no content.
        return String.format("tag[%s]type[%s]key[%s],content: %s", tag, type, key, String.valueOf(content));
    }
}
