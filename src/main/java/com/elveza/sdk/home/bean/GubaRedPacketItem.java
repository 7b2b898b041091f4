/*
 * Flow item registered for type 4400 carrying a title, a show-more flag with its URL, a colour
 * string and one nested post. parseItem turns the raw JSON object into a new instance and hands it
 * back in a one-element array; the instance it is called on is not filled. The post is a
 * RedPacketPost whose extend field is a typed RpExtend, so the whole post tree is deserialized in
 * one pass.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.NonNull;

import com.elveza.android.util.JsonUtil2;
import com.elveza.sdk.home.FlowItemType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

@FlowItemType(4400)
public class GubaRedPacketItem extends BaseFlowItem {

    /**
     * Turns the JSON object back into a string and parses that into a fresh GubaRedPacketItem;
     * when the parser gives null the method returns a null array rather than an empty one.
     */
    @Override
    public BaseFlowItem[] parseItem(@NonNull JSONObject jsonObject) {
        GubaRedPacketItem item = JsonUtil2.fromJson(jsonObject.toString(), GubaRedPacketItem.class);
        if (item != null) {
            return new BaseFlowItem[]{item};
        }
        return null;
    }

    @SerializedName("title")
    public String title;
    @SerializedName("isShowMore")
    public boolean isShowMore;
    @SerializedName("post")
    public RedPacketPost post;
    @SerializedName("moreUrl")
    public String moreUrl;
    @SerializedName("markColor")
    public String markColor;

    /**
     * Serializable, so RpExtend below must be too; otherwise serializing a post whose extend is
     * set would throw.
     */
    public static class RedPacketPost implements Serializable{
        @SerializedName("author")
        public String author;
        @SerializedName("isLike")
        public boolean isLike;
        @SerializedName("isFollow")
        public boolean isFollow;
        @SerializedName("organizationType")
        public String organizationType;
        @SerializedName("readCount")
        public int readCount;
        @SerializedName("gubaName")
        public String gubaName;
        @SerializedName("imgUrlList")
        public List<String> imgUrlList;
        @SerializedName("likeCount")
        public int likeCount;
        @SerializedName("source")
        public String source;
        @SerializedName("topicId")
        public String topicId;
        @SerializedName("orgTid")
        public String orgTid;
        @SerializedName("gubaId")
        public String gubaId;
        @SerializedName("commentCount")
        public int commentCount;
        @SerializedName("topicName")
        public String topicName;
        /**
         * The JSON key userIntroduce lands in the shorter field name uIntroduce.
         */
        @SerializedName("userIntroduce")
        public String uIntroduce;
        @SerializedName("originalUserList")
        public List<String> originalUserList;
        @SerializedName("extend")
        public RpExtend extend;
        @SerializedName("shareCount")
        public int shareCount;
        @SerializedName("postTopic")
        public String postTopic;
        @SerializedName("contentSummary")
        public String contentSummary;
        @SerializedName("dataSource")
        public String dataSource;
        @SerializedName("voteUsersCount")
        public int voteUsersCount;
        @SerializedName("quote")
        public boolean quote;
        @SerializedName("updateTime")
        public long updateTime;
        @SerializedName("contentType")
        public String contentType;
        @SerializedName("codeWithMarket")
        public String codeWithMarket;
        @SerializedName("from")
        public String from;
        @SerializedName("postId")
        public String postId;
        @SerializedName("category")
        public String category;
        @SerializedName("uid")
        public String uid;
        /**
         * An int here while GubaOriginalPost keeps infoType as a String, so values cannot be moved
         * between the two without conversion, and a non-numeric value in the JSON cannot fill this
         * field.
         */
        @SerializedName("infoType")
        public int infoType;

        /**
         * Typed payload for the post's extend key; its int fields read as 0 when their keys are
         * absent.
         */
        public static class RpExtend implements Serializable{
            @SerializedName("lucky")
            public String lucky;
            @SerializedName("id")
            public String id;
            @SerializedName("rid")
            public int rid;
            @SerializedName("single")
            public String single;
            @SerializedName("atype")
            public int atype;
            @SerializedName("bless")
            public String bless;
            @SerializedName("uid")
            public String uid;
            @SerializedName("type")
            public int type;
        }
    }
}
