/*
 * Holds a hot-topic list for Gson: an isLimitShare flag and a dataList whose entries each carry a
 * topic name, type and topicId as strings.
 */
package com.elveza.service.square.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HotTopicBean implements Serializable {
    @SerializedName("isLimitShare")
    public boolean isLimitShare;
    @SerializedName("dataList")
    public List<HotTopicDataList> dataList;

    public static class HotTopicDataList implements Serializable {

        @SerializedName("name")
        public String name;

        @SerializedName("type")
        public String type;

        @SerializedName("topicId")
        public String topicId;
    }

}
