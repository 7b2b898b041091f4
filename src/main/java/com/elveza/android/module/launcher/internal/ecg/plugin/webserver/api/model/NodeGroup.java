/*
 * Gson data model for a named group whose "nodes" array holds members, each read from the JSON
 * fields "type", "key" and "value" as plain strings.
 */
package com.elveza.android.module.launcher.internal.ecg.plugin.webserver.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NodeGroup {
    /**
     * 组名
     */
    @SerializedName("name")
    public String name;
    /**
     * 成员
     */
    @SerializedName("nodes")
    public List<Node> nodes;

    public static class Node {
        /**
         * 成员的类型
         */
        @SerializedName("type")
        public String type;
        @SerializedName("key")
        public String key;
        @SerializedName("value")
        public String value;
    }
}
