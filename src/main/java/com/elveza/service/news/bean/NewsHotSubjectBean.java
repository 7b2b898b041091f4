/*
 * Holds a paged list of topics that Gson parses into public fields: the outer bean carries paging
 * numbers, a success code and a message, result holds TopicInfo entries, and each TopicInfo may
 * list TopicHeadInfo headlines. All three classes implement Serializable because Java
 * serialization walks the whole object graph and throws NotSerializableException on any reachable
 * non-transient object whose class does not.
 */
package com.elveza.service.news.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NewsHotSubjectBean implements Serializable {

    /**
     * The four paging ints are stored as sent; nothing here checks them against each other or
     * against result.size(), and absent keys read as 0.
     */
    @SerializedName("TotalCount")
    public int totalCount;
    @SerializedName("PageSize")
    public int pageSize;
    @SerializedName("PageIndex")
    public int pageIndex;
    @SerializedName("PageCount")
    public int pageCount;
    @SerializedName("Success")
    public int success;
    @SerializedName("Message")
    public String message;
    @SerializedName("Result")
    public List<TopicInfo> result;

    public static class TopicInfo  implements Serializable{

        @SerializedName("TopicID")
        public String topicID;
        @SerializedName("TopicName")
        public String topicName;
        @SerializedName("TopicPinYin")
        public String topicPinYin;
        @SerializedName("TopicBannerImg")
        public String topicBannerImg;
        @SerializedName("TopicImgSmall")
        public String topicImgSmall;
        /**
         * The keys "TopicUrl_m" and "TopicUrl_w" land in topicMobileUrl and topicWebUrl; the
         * annotation, not the field name, decides which key fills which field.
         */
        @SerializedName("TopicUrl_m")
        public String topicMobileUrl;
        @SerializedName("Topic_Class")
        public String topicClass;
        @SerializedName("Topic_Clicks")
        public int topicClicks;
        @SerializedName("Topic_Comments")
        public int topicComments;
        @SerializedName("TopicUpdateTime")
        public String topicUpdateTime;
        @SerializedName("TopicOrderTime")
        public String topicOrderTime;
        @SerializedName("TopicIntro")
        public String topicIntro;
        @SerializedName("TopicUrl_w")
        public String topicWebUrl;
        @SerializedName("HeadLines")
        public List<TopicHeadInfo> topicHeadInfos;

        public static class TopicHeadInfo  implements Serializable{

            @SerializedName("url_w")
            public String webUrl;
            @SerializedName("url_m")
            public String mobileUrl;
            @SerializedName("text")
            public String text;
            @SerializedName("target")
            public String target;
            /**
             * The key is spelled "classs" with three s; Gson needs that exact spelling in the JSON
             * to fill this field.
             */
            @SerializedName("classs")
            public String classs;
            @SerializedName("style")
            public String style;
            @SerializedName("url_android")
            public String url_android;
            @SerializedName("url_ios")
            public String url_ios;

        }
    }

}
