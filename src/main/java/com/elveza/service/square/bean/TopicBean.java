/*
 * Base class for GongGaoBean, NewsBean and StockResearchBean in this package, supplying the topic
 * fields they share through inheritance.
 */
package com.elveza.service.square.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TopicBean implements Serializable {
    @SerializedName("isLimitShare")
    public boolean isLimitShare;
    @SerializedName("topicId")
    public String topicId;
    @SerializedName("topicName")
    public String topicName;
    @SerializedName("topicTotalUsers")
    public int topicTotalUsers;

    @SerializedName("topicHotUids")
    public List<String> topicHotUids;

    /**
     * Read as a single string, not a list, unlike topicHotUids.
     */
    @SerializedName("topicImgList")
    public String topicImgList;

}
