/*
 * Holds one feed entry deserialized from JSON, with author, post, counter, image and topic fields,
 * and one class covers the type codes 2502, 2504 and 2505. Most members are JSON-mapped fields
 * with getters and setters. The logic lies in the logging map, in the image list that is built
 * lazily from imgUrlList when imgList is absent, and in equality keyed on author, postId and
 * postTopic on top of the superclass. parseItem is the entry point: it deserializes the whole
 * object into a GubaItem and wraps it in a one-element array.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.android.util.JsonUtil2;
import com.elveza.sdk.home.FlowItemType;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * parseItem treats all three codes alike, so the same fields and logic serve each of them.
 */
@FlowItemType(type = {2502, 2504, 2505})
public class GubaItem extends MarksFlowItem implements MultiImage.IMultiImage{

    @SerializedName("gubaName")
    public String gubaName;

    @SerializedName("organizationType")
    public String organizationType;
    @SerializedName("uid")
    public String uid;

    @SerializedName("codeWithMarket")
    public String codeWithMarket;//关联个股

    @SerializedName("gubaId")
    public String gubaId;

    @SerializedName("from")
    public String from;//来源
    @SerializedName("category")
    public String category;
    @SerializedName("contentSummary")
    public String contentSummary;//类似帖子的内容摘要

    @SerializedName("extend")
    public Object extend;//扩展域

    @SerializedName("postTopic")
    public String postTopic;//帖子内容

    // The -1 default marks a count that was never set; it is kept only when the object is built
    // through its constructor and the JSON omits the field, and it is then what getLogEventMap
    // reports as repeat.
    @SerializedName("commentCount")
    public int commentCount = -1;
    /** 摘要行要显示的元素 */
    @SerializedName("showElements")
    List<String> showElements;

    @SerializedName("quote")
    public boolean quote;//转发

    public boolean isLimitShare() {
        return isLimitShare;
    }

    public void setLimitShare(boolean limitShare) {
        isLimitShare = limitShare;
    }

    // Private, so other code reads it through isLimitShare and setLimitShare, while the
    // SerializedName still lets the JSON key fill it.
    @SerializedName("isLimitShare")
    private boolean isLimitShare;

    @SerializedName("contentType")
    public int contentType;

    @SerializedName("orgTid")
    public String orgTid;

    @SerializedName("dataSource")
    public String dataSource;

    @SerializedName("voteUsersCount")
    public int voteUsersCount;

    @SerializedName("originalPost")
    public GubaOriginalPost originalPost;

    @SerializedName("originalUserList")
    public List<GubaOriginalUserList> originalUserList;

    @SerializedName("author")
    public String author;

    @SerializedName("postId")
    public String postId;

    @SerializedName("shareCount")
    public int shareCount;

    @SerializedName("likeCount")
    public int likeCount;

    @SerializedName("readCount")
    public int readCount;

    // Stored as the long read from JSON; this class neither converts it nor uses it in equality.
    @SerializedName("updateTime")
    public long updateTime;

    @SerializedName("topicName")
    public String topicName;

    @Override
    public Map<String, Object> getLogEventMap(int location) {
        // The return value of the superclass call is not used; the method then writes into the
        // inherited mLogContentsMap and returns that same shared map, so each call overwrites the
        // earlier values of these keys.
        super.getLogEventMap(location);
        // repeat is commentCount as stored, so it is -1 when the count was never set.
        mLogContentsMap.put("repeat", commentCount);
        if (postTopic != null) {
            mLogContentsMap.put("letterNum", postTopic.length());
        }
        // picNum comes from imageType(), which may fill the cached imgList as a side effect.
        mLogContentsMap.put("picNum", imageType());

        return mLogContentsMap;
    }

    @SerializedName("topicId")
    public String topicId;

    // checkState and postLiked start as the string 0 and carry no SerializedName.
    public String checkState = "0";

    public String postLiked = "0";

    public String stockBarExternalCode;

    public MarkObject getMarkObject() {
        return markObject;
    }

    public void setMarkObject(MarkObject markObject) {
        this.markObject = markObject;
    }

    @SerializedName("markObject")
    public MarkObject markObject;
    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getGubaId() {
        return gubaId;
    }

    public void setGubaId(String gubaId) {
        this.gubaId = gubaId;
    }

    public String getPostTopic() {
        return postTopic;
    }

    public void setPostTopic(String postTopic) {
        this.postTopic = postTopic;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    // Writes source, a field inherited from the superclass; no getter for it is declared here.
    public void setSource(String source) {
        this.source = source;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getOrgTid() {
        return orgTid;
    }

    public void setOrgTid(String orgTid) {
        this.orgTid = orgTid;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getGubaName() {
        return gubaName;
    }

    public void setGubaName(String gubaName) {
        this.gubaName = gubaName;
    }

    public String getOrganizationType() {
        return organizationType;
    }

    public void setOrganizationType(String organizationType) {
        this.organizationType = organizationType;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCodeWithMarket() {
        return codeWithMarket;
    }

    public void setCodeWithMarket(String codeWithMarket) {
        this.codeWithMarket = codeWithMarket;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getContentSummary() {
        return contentSummary;
    }

    public void setContentSummary(String contentSummary) {
        this.contentSummary = contentSummary;
    }

    public Object getExtend() {
        return extend;
    }

    public void setExtend(Object extend) {
        this.extend = extend;
    }

    public boolean isQuote() {
        return quote;
    }

    public void setQuote(boolean quote) {
        this.quote = quote;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public int getVoteUsersCount() {
        return voteUsersCount;
    }

    public void setVoteUsersCount(int voteUsersCount) {
        this.voteUsersCount = voteUsersCount;
    }

    public GubaOriginalPost getOriginalPost() {
        return originalPost;
    }

    public void setOriginalPost(GubaOriginalPost originalPost) {
        this.originalPost = originalPost;
    }

    public List<GubaOriginalUserList> getOriginalUserList() {
        return originalUserList;
    }

    public void setOriginalUserList(List<GubaOriginalUserList> originalUserList) {
        this.originalUserList = originalUserList;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public String getCheckState() {
        return checkState;
    }

    public void setCheckState(String checkState) {
        this.checkState = checkState;
    }

    // imgList may come from JSON or from setImgList; while it stays null, imgList() derives it
    // from imgUrlList.
    @Nullable
    List<String> imgList;
    // Only imgList() reads this, and only while imgList is null; no getter or setter exposes it.
    @Nullable
    List<String> imgUrlList;

    @Nullable
    public List<String> getImgList() {
        return imgList;
    }

    public void setImgList(@Nullable List<String> imgList) {
        this.imgList = imgList;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getPostLiked() {
        return postLiked;
    }

    public void setPostLiked(String postLiked) {
        this.postLiked = postLiked;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getStockBarExternalCode() {
        return stockBarExternalCode;
    }

    public void setStockBarExternalCode(String stockBarExternalCode) {
        this.stockBarExternalCode = stockBarExternalCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        // Beyond the superclass check, two items match on author, postId and postTopic, each
        // compared null-safely, so entries with different counters or images still count as equal.
        GubaItem gubaItem = (GubaItem) o;
        if (author != null ? !author.equals(gubaItem.author) : gubaItem.author != null) {
            return false;
        }
        if (postId != null ? !postId.equals(gubaItem.postId) : gubaItem.postId != null) {
            return false;
        }
        return postTopic != null ? postTopic.equals(gubaItem.postTopic) : gubaItem.postTopic == null;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields equals compares, chained with the factor 31, so equal items
        // hash alike.
        int result = super.hashCode();
        result = 31 * result + (author != null ? author.hashCode() : 0);
        result = 31 * result + (postId != null ? postId.hashCode() : 0);
        result = 31 * result + (postTopic != null ? postTopic.hashCode() : 0);
        return result;
    }

    @Override
    public BaseFlowItem[] parseItem(@NonNull JSONObject object) {
        // The result of JsonUtil2 is wrapped without a null check, so the array always has one
        // element, and that element is null if deserialization produced null.
        GubaItem gubaItem = JsonUtil2.fromJson(object.toString(), GubaItem.class);
        return new BaseFlowItem[]{gubaItem};
    }

    @Override
    public int imageType() {
        // Delegates to MultiImage.getItemImageType with the list from imgList(), which may be
        // built at this point.
        return MultiImage.getItemImageType(imgList());
    }

    @Override
    public List<String> imgList() {
        // The derived list is cached in imgList on first use, so later changes to imgUrlList are
        // not seen; if the derived list is null, the derivation repeats on each call.
        if(imgList == null){
            imgList = MultiImage.getImgList(null,imgUrlList);
        }
        return imgList;
    }

    public List<String> getShowElements() {
        // Returns the deserialized list as it is, possibly null, unlike OneToOne.getShowElements.
        return showElements;
    }
}
