/*
 * One entry of the static config's data array: an id that StaticConfigManager matches on, a name,
 * title and comment, and a raw items array left unparsed until a caller picks a model class.
 */
package com.elveza.staticconfig.model;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;

public class StaticConfigItem {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("title")
    private String title;

    @SerializedName("comment")
    private String comment;

    /**
     * Filled from either an items or a processItems key.
     */
    @SerializedName(value = "items", alternate = {"processItems"})
    private JsonArray items;

    @Override
    public String toString() {
        return "StaticConfigItem{"
                + "id=" + id
                + ", name='" + name + '\''
                + ", title='" + title + '\''
                + ", comment='" + comment + '\''
                + ", items=" + items
                + '}';
    }

    public int getId() {
        return id;
    }

    public JsonArray getItems() {
        return items;
    }
}
