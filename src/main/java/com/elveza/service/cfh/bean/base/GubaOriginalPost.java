/*
 * Maps an original post: its content summary, counters, author uid, image list and source markers.
 * Unlike GubaBase, it does not extend UserInfoBase, so it declares its own uid and has no isFollow
 * flag.
 */
package com.elveza.service.cfh.bean.base;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GubaOriginalPost implements Serializable {
  public int postType;
  /**
   * 文章摘要
   */
  @SerializedName("contentSummary")
  public String contentSummary;
  /**
   * 作者名
   */
  @SerializedName("author")
  public String author;

  @SerializedName("category")
  public String category;
  /**
   * 股吧id
   */
  @SerializedName("gubaId")
  public String gubaId;
  /**
   * 发布文章主题
   */
  @SerializedName("postTopic")
  public String postTopic;

  /**
   * quote is a primitive boolean, so a missing key reads as false.
   */
  @SerializedName("quote")
  public boolean quote;

  /**
   * 阅读数
   */
  @SerializedName("readCount")
  public int readCount;

  /**
   * 评论数
   */
  @SerializedName("commentCount")
  public int commentCount;

  /**
   * 点赞数
   */
  @SerializedName("likeCount")
  public int likeCount;

  /**
   * 文章更新时间戳
   */
  @SerializedName("updateTime")
  public long updateTime;

  /**
   * 作者uid
   */
  @SerializedName("uid")
  public String uid;
  /**
   * 文章来源
   */
  @SerializedName("source")
  public String source;
  /**
   * 文章id
   */
  @SerializedName("postId")
  public String postId;
  /**
   * 投票人数
   */
  @SerializedName("voteUsersCount")
  public int voteUsersCount;

  /**
   * 图片url
   */
  @SerializedName("imgUrlList")
  public List<String> imgUrlList;
  /**
   * 新闻id
   */
  @SerializedName("newsId")
  public String newsId;
  @SerializedName("codeWithMarket")
  public String codeWithMarket;
  /**
   * 股吧名称
   */
  @SerializedName("gubaName")
  public String gubaName;

  @SerializedName("from")
  public String from;
  /**
   * 透传信息
   */
  @SerializedName("extend")
  public Object extend;
  /**
   * 数据来源标志
   */
  @SerializedName("dataSource")
  public String dataSource;

  @SerializedName("contentType")
  public String contentType;

  @SerializedName("orgTid")
  public String orgTid;

  /**
   * infoType is an int here, the same type as in CfhListBaseBean, and it stays 0 when absent.
   */
  @SerializedName("infoType")
  public int infoType;

  @SerializedName("organizationType")
  public String organizationType;

}
