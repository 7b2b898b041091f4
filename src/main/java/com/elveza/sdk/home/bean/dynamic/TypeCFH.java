/*
 * Gson model for a TypeCFH item: TypeBaseData fields plus author, topic, video and image data,
 * implementing MultiImage.IMultiImage. MultiImage.getImgList builds the image list from imgUrl and
 * imgUrlList and caches it in imgList. imageType passes that cached list to
 * MultiImage.getItemImageType.
 */
package com.elveza.sdk.home.bean.dynamic;

import com.elveza.sdk.home.bean.MultiImage;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TypeCFH extends TypeBaseData implements MultiImage.IMultiImage, Serializable {

    @SerializedName("authorId")
    public String authorId;
    /**
     * Held inside a Serializable class, so TypeElribex must stay Serializable.
     */
    @SerializedName("elribexVideo")
    public TypeElribex elribexVideo;
    @SerializedName("containVideo")
    public boolean containVideo;
    @SerializedName("portrait")
    public String portrait;
    @SerializedName("containElribexVideo")
    public boolean containElribexVideo;
    @SerializedName("isVip")
    public boolean isVip;
    @SerializedName("organizationType")
    public String organizationType;
    @SerializedName("videoTime")
    public int videoTime;
    @SerializedName("accountName")
    public String accountName;
    @SerializedName("nickname")
    public String nickName;
    @SerializedName("postId")
    public String postId;
    @SerializedName("isFollow")
    public boolean isFollow;
    @SerializedName("topicHotUids")
    public List<String> topicHotUids;
    @SerializedName("videoType")
    public int videoType;
    @SerializedName("topicId")
    public String topicId;
    @SerializedName("infoCode")
    public String infoCode;
    @SerializedName("uid")
    public String uid;
    @SerializedName("likeCount")
    public int likeCount;
    @SerializedName("shareCount")
    public int shareCount;
    @SerializedName("updateTime")
    public long updateTime;
    @SerializedName("isLimitShare")
    public boolean isLimitShare;
    /**
     * A single String, unlike imgUrlList, and it plays no part in imgList().
     */
    @SerializedName("topicImgList")
    public String topicImgList;
    @SerializedName("topicTotalUsers")
    public int topicTotalUsers;
    @SerializedName("isLimitComment")
    public boolean isLimitComment;
    @SerializedName("topicName")
    public String topicName;
    @SerializedName("accountSummary")
    public String accountSummary;
    @SerializedName("imgUrl")
    public String imgUrl;
    @SerializedName("imgUrlList")
    public List<String> imgUrlList;
    @SerializedName("title")
    public String title;
    @SerializedName("videoImgUrl")
    public String videoImgUrl;
    @SerializedName("summary")
    public String summary;
    @SerializedName("columnName")
    public String columnName;
    @SerializedName("columnId")
    public String columnId;
    @SerializedName("code")
    public String code;

    public List<String> imgList;

    /**
     * Calls imgList() rather than reading the field, so the cache is filled before the type is
     * computed, even on the first call.
     */
    @Override
    public int imageType() {
        return MultiImage.getItemImageType(imgList());
    }

    /**
     * Builds the list once and reuses it while it stays non-null; later changes to imgUrl or
     * imgUrlList are not seen unless imgList is reset to null. If getImgList returns null, the
     * build runs again on the next call.
     */
    @Override
    public List<String> imgList() {
        if (imgList == null) {
            imgList = MultiImage.getImgList(imgUrl, imgUrlList);
        }
        return imgList;
    }
}
