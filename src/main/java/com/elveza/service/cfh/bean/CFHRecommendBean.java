/*
 * Java-serializable Gson model of a recommendation: a title and one data item. The item extends
 * HqDataBean, so it carries the security fields declared there alongside post content, counters,
 * author, video and topic fields that mostly repeat those of CFHItemDataBean.
 */
package com.elveza.service.cfh.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CFHRecommendBean implements Serializable {

    @SerializedName(value = "title")
    public String title;

    /**
     * A single object, not a list, so a JSON array under data fails to parse.
     */
    @SerializedName(value = "data")
    public CFHRecommendItemBean data;

    public static class CFHRecommendItemBean extends HqDataBean implements Serializable {

        @SerializedName(value = "code")
        public String code;
        @SerializedName(value = "imgUrl")
        public String imgUrl;
        @SerializedName(value = "infoCode")
        public String infoCode;
        @SerializedName(value = "commentCount")
        public int commentCount;
        @SerializedName(value = "updateTime")
        public long updateTime;
        /**
         * Both field and key are nickname here, while CFHItemDataBean maps the same key to
         * nickName, so code that handles both beans cannot share field names.
         */
        @SerializedName(value = "nickname")
        public String nickname;
        @SerializedName(value = "title")
        public String title;
        @SerializedName(value = "summary")
        public String summary;
        @SerializedName(value = "likeCount")
        public int likeCount;
        @SerializedName(value = "shareCount")
        public int shareCount;
        @SerializedName(value = "userV")
        public String userV;
        @SerializedName(value = "containVideo")
        public boolean containVideo;
        @SerializedName(value = "imgUrlList")
        public List<String> imgUrlList;
        @SerializedName(value = "isVip")
        public boolean isVip;
        @SerializedName(value = "portrait")
        public String portrait;
        @SerializedName(value = "postId")
        public String postId;
        @SerializedName(value = "readCount")
        public int readCount;
        @SerializedName(value = "authorId")
        public String authorId;
        @SerializedName(value = "organizationType")
        public String organizationType;
        @SerializedName(value = "videoImgUrl")
        public String videoImgUrl;
        @SerializedName(value = "videoType")
        public int videoType;
        /**
         * videoTime is a long here but an int in the other item beans.
         */
        @SerializedName(value = "videoTime")
        public long videoTime;
        @SerializedName(value = "isCollect")
        public boolean isCollect;
        @SerializedName(value = "topicName")
        public String topicName;
        @SerializedName(value = "topicId")
        public String topicId;
        @SerializedName(value = "accountName")
        public String accountName;
        @SerializedName(value = "accountSummary")
        public String accountSummary;
        /**
         * commentObj is typed String here, not Object as in the other beans; neither it nor
         * post_is_like is annotated, and post_is_like starts as the string false.
         */
        public String commentObj;
        public String post_is_like = "false";

    }

}
