/*
 * Article-style feed item tagged with both type values 2401 and 2404. It holds author, title,
 * counts, topic, video flags and a mark object, and implements the multi-image contract. The image
 * list is resolved once, from imgUrl and imgUrlList through MultiImage, and cached in imgList.
 * imageType() and the log-event map both read that cached list.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.Nullable;

import com.elveza.android.util.JsonUtil2;
import com.elveza.sdk.home.bean.dynamic.TypeElribex;
import com.elveza.sdk.home.FlowItemType;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@FlowItemType(value = {2401, 2404})
public class CFHStyleItem extends MarksFlowItem implements MultiImage.IMultiImage{
    String imgUrl;
    String nickname;
    long updateTime;
    String title;
    String portrait;
    int readCount;
    // Unlike AskDongMiItem's count, this has no -1 initializer, so a missing key reads as 0.
    @SerializedName("commentCount")
    int commentCount;
    /** 摘要行要显示的元素 */
    @SerializedName("showElements")
    List<Integer> showElements;
    @Nullable
    String accountName;
    @Nullable
    String accountSummary;
    @Nullable
    String authorId;
    String code;
    @SerializedName("isFollow")
    boolean isFollow;
    boolean isVip;
    @Nullable
    boolean containVideo;
    @Nullable
    int videoType;
    @Nullable
    int videoTime;
    // Also filled by Gson if the JSON has an imgList key. In that case imgList() returns it as is
    // and never merges imgUrl or imgUrlList.
    @Nullable
    List<String> imgList;
    @Nullable
    List<String> imgUrlList;
    @SerializedName("topicName")
    public String topicName;
    @SerializedName("topicId")
    public String topicId;
    @SerializedName("uid")
    public String uid;
    @SerializedName("postId")
    public String postId;
    @SerializedName("elribexVideo")
    public TypeElribex elribexVideo;
    @SerializedName("containElribexVideo")
    public boolean containElribexVideo;
    @SerializedName("markObject")
    public MarkObject markObject;

    @Override
    public Map<String, Object> getLogEventMap(int allCount) {
        // The super call guarantees mLogContentsMap is non-null before these puts. A title
        // "Market" with readCount 120 adds letterNum 6 and read 120, and picNum comes from
        // imageType().
        super.getLogEventMap(allCount);
        mLogContentsMap.put("read", readCount);
        // A null title leaves letterNum out of the map rather than writing 0.
        if (title != null) {
            mLogContentsMap.put("letterNum", title.length());
        }
        mLogContentsMap.put("picNum", imageType());
        return mLogContentsMap;
    }

    public MarkObject getMarkObject() {
        return markObject;
    }

    public void setMarkObject(MarkObject markObject) {
        this.markObject = markObject;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getCode() {
        return code;
    }

    public String getNickname() {
        return nickname;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getTitle() {
        return title;
    }

    public String getPortrait() {
        return portrait;
    }

    public int getReadCount() {
        return readCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    @Nullable
    public String getAccountName() {
        return accountName;
    }

    @Nullable
    public String getAccountSummary() {
        return accountSummary;
    }

    @Nullable
    public String getAuthorId() {
        return authorId;
    }

    public boolean isVip() {
        return isVip;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    @Nullable
    public boolean isContainVideo() {
        return containVideo;
    }

    public void setContainVideo(@Nullable boolean containVideo) {
        this.containVideo = containVideo;
    }

    @Nullable
    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(@Nullable int videoType) {
        this.videoType = videoType;
    }

    @Nullable
    public int getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(@Nullable int videoTime) {
        this.videoTime = videoTime;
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

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    @Override
    public BaseFlowItem[] parseItem(JSONObject item) {
        // Maps the whole JSON object onto a new CFHStyleItem and returns it as a one-element
        // array, for either registered type value.
        return new BaseFlowItem[]{JsonUtil2.fromJson(item.toString(), CFHStyleItem.class)};
    }

    @Override
    public int imageType() {
        // Goes through imgList(), so it triggers and reuses the same cached list as the log-event
        // map.
        return MultiImage.getItemImageType(imgList());
    }

    @Override
    public List<String> imgList() {
        // The list is built on the first call and kept, so later changes to imgUrl or imgUrlList
        // are not seen. If getImgList returns null, the next call tries again.
        if(imgList == null){
            imgList = MultiImage.getImgList(imgUrl, imgUrlList);
        }
        return imgList;
    }

    public List<Integer> getShowElements() {
        return showElements;
    }
}
