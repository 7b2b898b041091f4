package com.elveza.android.module.launcher.internal.ecg.plugin.webserver.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

class NodeGroup {
    /**
     * 组名
     */
    @SerializedName("name")
    String name;
    /**
     * 成员
     */
    @SerializedName("nodes")
    List<Node> nodes;

    public static class Node {
        /**
         * 成员的类型
         */
        @SerializedName("type")
        String type;
        @SerializedName("key")
        String key;
        @SerializedName("value")
        String value;
    }
}
