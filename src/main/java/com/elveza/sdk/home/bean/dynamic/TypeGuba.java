/*
 * Gson model for a TypeGuba item: TypeBaseData fields plus post, author, topic, vote and
 * original-user data, implementing MultiImage.IMultiImage. MultiImage.getImgList merges images
 * from both imgUrl and imgUrlList once into the cached imgList, which imageType reads through
 * imgList().
 */
package com.elveza.sdk.home.bean.dynamic;

import com.elveza.sdk.home.bean.GubaOriginalUserList;
import com.elveza.sdk.home.bean.MultiImage;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TypeGuba extends TypeBaseData implements MultiImage.IMultiImage, Serializable {

    @SerializedName("isLimitShare")
    public boolean isLimitShare;
    @SerializedName("imgUrlList")
    public List<String> imgUrlList;
    @SerializedName("isLimitComment")
    public boolean isLimitComment;
    /**
     * Held as a String here, while TypeDouGu, TypeAskDongMi and the home item wrappers hold
     * infoType as an int, so code comparing them must convert.
     */
    @SerializedName("infoType")
    public String infoType;
    @SerializedName("postTopic")
    public String postTopic;
    @SerializedName("isLike")
    public boolean isLike;
    /**
     * Entries are GubaOriginalUserList objects; because this class is Serializable, they must be
     * Serializable too for Java serialization to succeed.
     */
    @SerializedName("originalUserList")
    public List<GubaOriginalUserList> originalUserList;
    @SerializedName("uid")
    public String uid;
    @SerializedName("dataSource")
    public String dataSource;
    @SerializedName("likeCount")
    public int likeCount;
    @SerializedName("shareCount")
    public int shareCount;
    @SerializedName("updateTime")
    public long updateTime;
    @SerializedName("voteUsersCount")
    public int voteUsersCount;
    @SerializedName("contentSummary")
    public String contentSummary;
    @SerializedName("orgTid")
    public String orgTid;
    @SerializedName("imgUrl")
    public String imgUrl;
    @SerializedName("from")
    public String from;
    @SerializedName("postId")
    public String postId;
    @SerializedName("userIntroduce")
    public String userIntroduce;
    @SerializedName("codeWithMarket")
    public String codeWithMarket;
    @SerializedName("isFollow")
    public boolean isFollow;
    @SerializedName("contentType")
    public String contentType;
    @SerializedName("quote")
    public boolean quote;
    @SerializedName("organizationType")
    public String organizationType;
    @SerializedName("gubaName")
    public String gubaName;
    @SerializedName("category")
    public String category;
    @SerializedName("author")
    public String author;
    @SerializedName("gubaId")
    public String gubaId;
    @SerializedName("newsId")
    public String newsId;
    @SerializedName("source")
    public String source;
    @SerializedName("extend")
    private Object gbExtend;
    @SerializedName("topicHotUids")
    public List<String> topicHotUids;
    @SerializedName("topicId")
    public String topicId;
    /**
     * A single String, unlike imgUrlList, and not used by imgList().
     */
    @SerializedName("topicImgList")
    public String topicImgList;
    @SerializedName("topicTotalUsers")
    public int topicTotalUsers;
    @SerializedName("topicName")
    public String topicName;

    /**
     * Cache filled by imgList(); it is public, unannotated and not transient, so Gson also writes
     * and reads it under "imgList".
     */
    public List<String> imgList;

    @Override
    public int imageType() {
        return MultiImage.getItemImageType(imgList());
    }

    @Override
    public List<String> imgList() {
        // Computed once and reused while non-null; after editing imgUrl or imgUrlList, reset
        // imgList to null, or the old list is returned.
        if (imgList == null) {
            imgList = MultiImage.getImgList(imgUrl, imgUrlList);
        }
        return imgList;
    }
}
