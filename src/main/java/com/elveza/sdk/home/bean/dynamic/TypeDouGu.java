/*
 * Gson model for a TypeDouGu item: TypeBaseData fields plus post, author, vote and interaction
 * data, with extra data in a DouGuExtend read from the "extend" key. It implements
 * MultiImage.IMultiImage like the other image-bearing types, but its cached image list comes from
 * imgUrlList alone.
 */
package com.elveza.sdk.home.bean.dynamic;

import com.elveza.sdk.home.bean.DouGuExtend;
import com.elveza.sdk.home.bean.MultiImage;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TypeDouGu extends TypeBaseData implements MultiImage.IMultiImage, Serializable {
    @SerializedName("isLimitShare")
    public boolean isLimitShare;
    @SerializedName("imgUrlList")
    public List<String> imgUrlList;
    @SerializedName("isLimitComment")
    public boolean isLimitComment;
    @SerializedName("postTopic")
    public String postTopic;
    @SerializedName("isLike")
    public boolean isLike;
    @SerializedName("uid")
    public String uid;
    /**
     * Private and unannotated, so Gson maps it under the key "lastPrice"; it is separate from
     * StockData's lastPrice, because this class does not extend StockData.
     */
    private int lastPrice;
    @SerializedName("transpondCount")
    public String transpondCount;
    @SerializedName("likeCount")
    public int likeCount;
    @SerializedName("shareCount")
    public int shareCount;
    @SerializedName("updateTime")
    public long updateTime;
    @SerializedName("category")
    public String category;
    @SerializedName("voteUsersCount")
    public int voteUsersCount;
    @SerializedName("orgTid")
    public String orgTid;
    @SerializedName("from")
    public String from;
    @SerializedName("postId")
    public String postId;
    @SerializedName("userIntroduce")
    public String userIntroduce;
    @SerializedName("codeWithMarket")
    public String codeWithMarket;
    @SerializedName("isCollect")
    public boolean isCollect;
    @SerializedName("infoType")
    public int infoType;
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
    public String checkState;
    @SerializedName("author")
    public String author;
    @SerializedName("contentSummary")
    public String contentSummary;
    @SerializedName("gubaId")
    public String gubaId;
    @SerializedName("userV")
    public String userV;
    @SerializedName("newsId")
    public String newsId;
    @SerializedName("source")
    public String source;
    /**
     * The key "extend" lands in dgExtend; DouGuExtend must be Serializable, or Java serialization
     * of a TypeDouGu with this field set fails.
     */
    @SerializedName("extend")
    public DouGuExtend dgExtend;
    @SerializedName("infoCode")
    public String infoCode;

    /**
     * Declared Object and not transient, so Java serialization throws NotSerializableException
     * unless the value held is Serializable; Gson writes it using its runtime type.
     */
    public Object commentObj;

    public List<String> imgList;

    @Override
    public int imageType() {
        return MultiImage.getItemImageType(imgList());
    }

    @Override
    public List<String> imgList() {
        if (imgList == null) {
            // Passes null for the single-image argument because this type has no imgUrl field, so
            // only imgUrlList feeds the list; it is built once while non-null.
            imgList = MultiImage.getImgList(null, imgUrlList);
        }
        return imgList;
    }

    public int getLastPrice() {
        return lastPrice;
    }

    public void setLastPrice(int lastPrice) {
        this.lastPrice = lastPrice;
    }
}
