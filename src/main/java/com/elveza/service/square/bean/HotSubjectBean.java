/*
 * Holds a hot-subject block for Gson: display strings, a limit-share flag and a dataList of
 * subjects. Each subject carries its title, image, name, counts, topicId and several timestamps.
 */
package com.elveza.service.square.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HotSubjectBean implements Serializable {
    @SerializedName("showMore")
    public String showMore;
    @SerializedName("showVisitNum")
    public String showVisitNum;
    @SerializedName("isLimitShare")
    public boolean isLimitShare;
    @SerializedName("showDiscusNum")
    public String showDiscusNum;
    @SerializedName("dataList")
    public List<HotSubjectDataList> dataList;

    public static class HotSubjectDataList implements Serializable {

        @SerializedName("headLineTitle")
        public String headLineTitle;

        @SerializedName("imageUrl")
        public String imageUrl;

        @SerializedName("name")
        public String name;

        @SerializedName("commentCount")
        public int commentCount;

        @SerializedName("topicId")
        public String topicId;

        /**
         * The JSON key is class, a Java keyword, so the field is named clazz and bound through
         * SerializedName.
         */
        @SerializedName("class")
        public String clazz;

        /**
         * publishTime, artShowTime and updateTime are longs, which holds values beyond the int
         * range.
         */
        @SerializedName("publishTime")
        public long publishTime;

        @SerializedName("readCount")
        public int readCount;

        @SerializedName("pinyin")
        public String pinyin;

        @SerializedName("intro")
        public String intro;

        @SerializedName("artShowTime")
        public long artShowTime;

        @SerializedName("updateTime")
        public long updateTime;
    }

}
