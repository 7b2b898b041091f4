/*
 * Gson-mapped recommendation entry. The outer bean carries the entry's identifiers and a bold
 * flag, and wraps an OpinionItemData that holds the shown content: account, author, title,
 * summary, images, counters, video fields, topic fields and column names. Display rows come either
 * as plain strings in showElements or as FullShowElement objects with text and a color. Every
 * field is bound to its JSON key by @SerializedName. The accessors are plain pass-throughs with no
 * validation, so a missing key leaves null, 0 or false. Both the outer bean and OpinionItemData
 * implement Serializable, so whole entries can be written with Java serialization.
 */
package com.elveza.service.news.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OpinionRecommondBean implements Serializable {
  @SerializedName("infoCode")
  private String infoCode;
  @SerializedName("infoType")
  private String infoType;
  /**
   * The bold flag is a String, not a boolean, so callers compare its text.
   */
  @SerializedName("isBold")
  private String isBold;
  /**
   * A null itemData means the JSON had no itemData object. Callers must check for null before
   * reading content.
   */
  @SerializedName("itemData")
  private OpinionItemData itemData;

  public String getInfoCode() {
    return infoCode;
  }

  public void setInfoCode(String infoCode) {
    this.infoCode = infoCode;
  }

  public String getInfoType() {
    return infoType;
  }

  public void setInfoType(String infoType) {
    this.infoType = infoType;
  }

  public String getIsBold() {
    return isBold;
  }

  public void setIsBold(String isBold) {
    this.isBold = isBold;
  }

  public OpinionItemData getItemData() {
    return itemData;
  }

  public void setItemData(OpinionItemData itemData) {
    this.itemData = itemData;
  }

  /**
   * A static nested class, so it can be created without an outer bean. Its fields are
   * package-private and can be read directly inside this package as well as through the accessors.
   */
  public static class OpinionItemData implements Serializable {
    /**
     * The account name and the nickname (key "nickname") are separate fields, each filled from its
     * own key.
     */
    @SerializedName("accountName")
    String accountName;
    @SerializedName("accountSummary")
    String accountSummary;
    @SerializedName("authorId")
    String authorId;
    @SerializedName("code")
    String code;
    /**
     * Comment, read and share counts are ints, while likeCount and topicTotalUsers are longs.
     */
    @SerializedName("commentCount")
    int commentCount;
    @SerializedName("containVideo")
    boolean containVideo;
    /**
     * A single image URL. The list form comes separately as imgUrlList.
     */
    @SerializedName("imgUrl")
    String imgUrl;
    /**
     * This is separate from the outer bean's infoCode. Each one is filled only from its own JSON
     * object, so the two can differ or be null on their own.
     */
    @SerializedName("infoCode")
    String infoCode;
    @SerializedName("isFollow")
    boolean isFollow;
    @SerializedName("isLimitComment")
    boolean isLimitComment;
    @SerializedName("isLimitShare")
    boolean isLimitShare;
    @SerializedName("isVip")
    boolean isVip;
    @SerializedName("likeCount")
    long likeCount;
    @SerializedName("nickname")
    String nickname;
    @SerializedName("organizationType")
    String organizationType;
    @SerializedName("parentColumnId")
    String parentColumnId;
    @SerializedName("parentColumnName")
    String parentColumnName;
    @SerializedName("portrait")
    String portrait;
    @SerializedName("postId")
    String postId;
    @SerializedName("readCount")
    int readCount;
    @SerializedName("shareCount")
    int shareCount;
    /**
     * Plain-string display items. The richer form with a color per item is fullShowElements.
     */
    @SerializedName("showElements")
    List<String> showElements;
    @SerializedName("subColumnId")
    String subColumnId;
    @SerializedName("subColumnName")
    String subColumnName;
    @SerializedName("summary")
    String summary;
    @SerializedName("tagType")
    String tagType;
    @SerializedName("title")
    String title;
    @SerializedName("topicHotUids")
    List<String> topicHotUids;
    @SerializedName("topicId")
    String topicId;
    @SerializedName("topicImg")
    String topicImg;
    /**
     * Despite its name, this is a single String, not a list like imgUrlList, so any splitting is
     * left to callers.
     */
    @SerializedName("topicImgList")
    String topicImgList;
    @SerializedName("topicName")
    String topicName;
    @SerializedName("topicTotalUsers")
    long topicTotalUsers;
    @SerializedName("uid")
    String uid;
    /**
     * A raw long. Nothing here fixes its unit or converts it to a date.
     */
    @SerializedName("updateTime")
    long updateTime;
    @SerializedName("videoImgUrl")
    String videoImgUrl;
    @SerializedName("videoTime")
    long videoTime;
    /**
     * The video type is a numeric code held as a long, with no named constants defined here.
     */
    @SerializedName("videoType")
    long videoType;
    @SerializedName("imgUrlList")
    List<String> imgUrlList;
    @SerializedName("fullShowElements")
    List<FullShowElement> fullShowElements;

    public String getSubColumnName() {
      return subColumnName;
    }

    public void setSubColumnName(String subColumnName) {
      this.subColumnName = subColumnName;
    }

    public String getSubColumnId() {
      return subColumnId;
    }

    public void setSubColumnId(String subColumnId) {
      this.subColumnId = subColumnId;
    }

    public String getParentColumnName() {
      return parentColumnName;
    }

    public void setParentColumnName(String parentColumnName) {
      this.parentColumnName = parentColumnName;
    }

    public String getParentColumnId() {
      return parentColumnId;
    }

    public void setParentColumnId(String parentColumnId) {
      this.parentColumnId = parentColumnId;
    }

    /**
     * Returns the stored list reference itself, so changes made by a caller alter this object. The
     * other list getters work the same way.
     */
    public List<String> getImgUrlList() {
      return imgUrlList;
    }

    public void setImgUrlList(List<String> imgUrlList) {
      this.imgUrlList = imgUrlList;
    }

    public List<FullShowElement> getFullShowElements() {
      return fullShowElements;
    }

    public void setFullShowElements(List<FullShowElement> fullShowElements) {
      this.fullShowElements = fullShowElements;
    }

    public String getCode() {
      return code;
    }

    public void setCode(String code) {
      this.code = code;
    }

    public long getTopicTotalUsers() {
      return topicTotalUsers;
    }

    public void setTopicTotalUsers(long topicTotalUsers) {
      this.topicTotalUsers = topicTotalUsers;
    }

    public List<String> getTopicHotUids() {
      return topicHotUids;
    }

    public void setTopicHotUids(List<String> topicHotUids) {
      this.topicHotUids = topicHotUids;
    }

    public String getAccountName() {
      return accountName;
    }

    public void setAccountName(String accountName) {
      this.accountName = accountName;
    }

    public boolean isContainVideo() {
      return containVideo;
    }

    public void setContainVideo(boolean containVideo) {
      this.containVideo = containVideo;
    }

    public long getLikeCount() {
      return likeCount;
    }

    public void setLikeCount(long likeCount) {
      this.likeCount = likeCount;
    }

    public String getTitle() {
      return title;
    }

    public void setTitle(String title) {
      this.title = title;
    }

    public int getReadCount() {
      return readCount;
    }

    public void setReadCount(int readCount) {
      this.readCount = readCount;
    }

    public int getShareCount() {
      return shareCount;
    }

    public void setShareCount(int shareCount) {
      this.shareCount = shareCount;
    }

    public String getUid() {
      return uid;
    }

    public void setUid(String uid) {
      this.uid = uid;
    }

    /**
     * For boolean fields named isX, the accessors are isX and setX, for example isLimitShare and
     * setLimitShare. isVip, isFollow and isLimitComment follow the same pattern.
     */
    public boolean isLimitShare() {
      return isLimitShare;
    }

    public void setLimitShare(boolean limitShare) {
      isLimitShare = limitShare;
    }

    public String getNickname() {
      return nickname;
    }

    public void setNickname(String nickname) {
      this.nickname = nickname;
    }

    public String getTagType() {
      return tagType;
    }

    public void setTagType(String tagType) {
      this.tagType = tagType;
    }

    public long getVideoTime() {
      return videoTime;
    }

    public void setVideoTime(long videoTime) {
      this.videoTime = videoTime;
    }

    public String getSummary() {
      return summary;
    }

    public void setSummary(String summary) {
      this.summary = summary;
    }

    public String getTopicImg() {
      return topicImg;
    }

    public void setTopicImg(String topicImg) {
      this.topicImg = topicImg;
    }

    public long getVideoType() {
      return videoType;
    }

    public void setVideoType(long videoType) {
      this.videoType = videoType;
    }

    public String getInfoCode() {
      return infoCode;
    }

    public void setInfoCode(String infoCode) {
      this.infoCode = infoCode;
    }

    public String getAccountSummary() {
      return accountSummary;
    }

    public void setAccountSummary(String accountSummary) {
      this.accountSummary = accountSummary;
    }

    public long getUpdateTime() {
      return updateTime;
    }

    public void setUpdateTime(long updateTime) {
      this.updateTime = updateTime;
    }

    public String getAuthorId() {
      return authorId;
    }

    public void setAuthorId(String authorId) {
      this.authorId = authorId;
    }

    public String getPortrait() {
      return portrait;
    }

    public void setPortrait(String portrait) {
      this.portrait = portrait;
    }

    public List<String> getShowElements() {
      return showElements;
    }

    public void setShowElements(List<String> showElements) {
      this.showElements = showElements;
    }

    public boolean isVip() {
      return isVip;
    }

    public void setVip(boolean vip) {
      isVip = vip;
    }

    public int getCommentCount() {
      return commentCount;
    }

    public void setCommentCount(int commentCount) {
      this.commentCount = commentCount;
    }

    public String getImgUrl() {
      return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
      this.imgUrl = imgUrl;
    }

    public String getOrganizationType() {
      return organizationType;
    }

    public void setOrganizationType(String organizationType) {
      this.organizationType = organizationType;
    }

    public boolean isFollow() {
      return isFollow;
    }

    public void setFollow(boolean follow) {
      isFollow = follow;
    }

    public String getTopicId() {
      return topicId;
    }

    public void setTopicId(String topicId) {
      this.topicId = topicId;
    }

    public String getTopicImgList() {
      return topicImgList;
    }

    public void setTopicImgList(String topicImgList) {
      this.topicImgList = topicImgList;
    }

    public boolean isLimitComment() {
      return isLimitComment;
    }

    public void setLimitComment(boolean limitComment) {
      isLimitComment = limitComment;
    }

    public String getVideoImgUrl() {
      return videoImgUrl;
    }

    public void setVideoImgUrl(String videoImgUrl) {
      this.videoImgUrl = videoImgUrl;
    }

    public String getTopicName() {
      return topicName;
    }

    public void setTopicName(String topicName) {
      this.topicName = topicName;
    }

    public String getPostId() {
      return postId;
    }

    public void setPostId(String postId) {
      this.postId = postId;
    }
  }

  /**
   * An inner, non-static class. Creating one in code needs an enclosing instance (bean.new
   * FullShowElement()), and Java serialization also writes that enclosing OpinionRecommondBean.
   */
  public class FullShowElement implements Serializable {
    @SerializedName("text")
    private String text;
    /**
     * The color is kept as text. Its format is not checked or parsed here.
     */
    @SerializedName("color")
    private String color;

    public String getText() {
      return text;
    }

    public void setText(String text) {
      this.text = text;
    }

    public String getColor() {
      return color;
    }

    public void setColor(String color) {
      this.color = color;
    }
  }

}
