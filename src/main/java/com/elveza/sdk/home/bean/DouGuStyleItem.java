/*
 * Feed card for an opinion post, tagged with flow item type 2509. parseItem maps the whole item
 * JSON onto a new instance, and its extra data sits in a DouGuExtend. The image list is built
 * lazily from imgUrlList on first request and then cached for imageType and later calls. The class
 * declares no setters, so its counters, user flags and identifiers come only from parsing.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.NonNull;

import com.elveza.android.util.JsonUtil2;
import com.elveza.sdk.home.FlowItemType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@FlowItemType(value = 2509)
public class DouGuStyleItem extends BaseFlowItem implements MultiImage.IMultiImage {

    /**
     * 内容类型
     */
    private String contentType;

    private long updateTime;

    private String postTopic;

    private boolean quote;

    private String gubaId;
    private String userV;

    private String uid;
    private String codeWithMarket;
    private String from;
    private String category;
    private String author;
    private String userIntroduce;//用户签名

    private String orgTid;

    private String organizationType;
    private String source;
    private String gubaName;
    private String newsId;

    public List<String> getImgUrlList() {
        return imgUrlList;
    }

    public boolean isLike() {
        return isLike;
    }

    public String getGubaId() {
        return gubaId;
    }

    public String getUserV() {
        return userV;
    }

    public String getSource() {
        return source;
    }

    public String getGubaName() {
        return gubaName;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getReadCount() {
        return readCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public String getUid() {
        return uid;
    }

    public String getCodeWithMarket() {
        return codeWithMarket;
    }

    public String getFrom() {
        return from;
    }

    public boolean isQuote() {
        return quote;
    }

    public boolean isLimitShare() {
        return isLimitShare;
    }

    public String getContentType() {
        return contentType;
    }

    public String getUserIntroduce() {
        return userIntroduce;
    }

    public String getContentSummary() {
        return contentSummary;
    }

    public String getAuthor() {
        return author;
    }

    public String getPostTopic() {
        return postTopic;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getPostId() {
        return postId;
    }

    public String getOrgTid() {
        return orgTid;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public boolean isLimitComment() {
        return isLimitComment;
    }

    public String getOrganizationType() {
        return organizationType;
    }

    public String getNewsId() {
        return newsId;
    }

    public String getCategory() {
        return category;
    }

    public DouGuExtend getDouGuExtend() {
        return extend;
    }

    private String contentSummary;

    private List<String> imgUrlList;
    private int likeCount; //点赞数
    private int readCount; //阅读数
    private int shareCount;//转发数

    private int commentCount; //评论数
    private boolean isLike;//判断用户是否点赞过
    private boolean isFollow; //判断用户是否关注
    private boolean isLimitComment; //判断用户是否限制评论
    private boolean isLimitShare; //判断用户是否限制分享

    private String postId;
    private DouGuExtend extend;
    /**
     * Cache behind imgList(). The field is public, so assigning it directly bypasses the lazy
     * build.
     */
    public List<String> imgList;

    @Override
    public int imageType() {
        // Goes through imgList() so the cache is filled before the type is computed.
        return MultiImage.getItemImageType(imgList());
    }

    @Override
    public List<String> imgList() {
        // Built only once. Later changes to imgUrlList are not picked up while the cache is
        // non-null.
        if (imgList == null) {
            imgList = MultiImage.getImgList(null, imgUrlList);
        }
        return imgList;
    }

    @Override
    public BaseFlowItem[] parseItem(@NonNull JSONObject jsonObject) {

        // Turns the object back into a string so JsonUtil2 can map it onto a new DouGuStyleItem;
        // the instance this is called on is not filled.
        String json = jsonObject.toString();

        // If the mapping yields null, the array still has length 1, holding a null element.
        // DynamicLoginItem returns null instead.
        return new BaseFlowItem[]{
                JsonUtil2.fromJson(json, DouGuStyleItem.class)
        };
    }

    @NonNull
    @Override
    public Map<String, Object> getLogEventMap(int location) {
        // The map is built once, so the location from the first call sticks. Example: a first call
        // with 3 and a later call with 7 both return Location 3.
        if (mLogContentsMap == null) {
            mLogContentsMap = new HashMap<>();
            mLogContentsMap.put("Location", location);
            mLogContentsMap.put("LocModuleKey", getInfoType());
            mLogContentsMap.put("letterFont", isBold);
        }
        return mLogContentsMap;
    }
}
