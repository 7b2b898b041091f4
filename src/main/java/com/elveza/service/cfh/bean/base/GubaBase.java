/*
 * Maps a post record and extends UserInfoBase, so each instance also carries a uid and an isFollow
 * flag that defaults to true. Counts and updateTime are primitives and stay 0 when their keys are
 * missing, and the boolean flags stay false.
 */
package com.elveza.service.cfh.bean.base;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GubaBase extends UserInfoBase implements Serializable {

  @SerializedName("isLimitShare")
  public boolean isLimitShare;
  @SerializedName("category")
  public String category;
  @SerializedName("gubaId")
  public String gubaId;
  @SerializedName("postTopic")
  public String postTopic;
  @SerializedName("readCount")
  public int readCount;
  @SerializedName("commentCount")
  public int commentCount;
  @SerializedName("source")
  public String source;
  @SerializedName("isLike")
  public boolean isLike;
  /**
   * topicImgList is a single String, unlike imgUrlList, which is a list of strings.
   */
  @SerializedName("topicImgList")
  public String topicImgList;
  @SerializedName("userV")
  public String userV;
  @SerializedName("organizationType")
  public String organizationType;
  @SerializedName("topicId")
  public String topicId;
  @SerializedName("shareCount")
  public int shareCount;
  @SerializedName("likeCount")
  public int likeCount;
  @SerializedName("updateTime")
  public long updateTime;
  @SerializedName("gubaName")
  public String gubaName;
  @SerializedName("postId")
  public String postId;
  @SerializedName("topicName")
  public String topicName;
  @SerializedName("topicHotUids")
  public List<String> topicHotUids;
  @SerializedName("imgUrlList")
  public List<String> imgUrlList;
  @SerializedName("codeWithMarket")
  public String codeWithMarket;
  @SerializedName("isCollect")
  public boolean isCollect;
  @SerializedName("from")
  public String from;
  @SerializedName("contentSummary")
  public String contentSummary;
  @SerializedName("userIntroduce")
  public String userIntroduce;
  @SerializedName("author")
  public String author;
  @SerializedName("topicTotalUsers")
  public int topicTotalUsers;
  public String checkState;
  public String commentJson;
  public Object commentObj;

}
