/*
 * Holds one reply record as Gson reads it. It has fields for the reply itself, flat source_reply_*
 * fields for the reply being answered and flat source_post_* fields for a post. Each field is
 * bound to its JSON key by @SerializedName, so Java names can differ from keys. There is no logic
 * beyond getters and setters. Keys missing from the JSON leave numbers at 0, booleans false and
 * references null. GbUserLatestReply holds a list of these.
 */
package com.elveza.service.guba;

import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.network.bean.User;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Java serialization of this object also serializes replyUser and replyGuba, so their classes must
 * be Serializable too, or writing throws NotSerializableException.
 */
public class GbLatestReply implements Serializable {

  /**
   * Ids are long, so values past the int range parse without overflow. Gson's long reading also
   * accepts a JSON string holding digits.
   */
  @SerializedName("reply_id")
  private long replyId;

  /**
   * Nested objects are read by whatever adapter Gson has for User and Guba.
   */
  @SerializedName("reply_user")
  private User replyUser;

  @SerializedName("reply_guba")
  private Guba replyGuba;

  /**
   * Kept as the raw string from the JSON, with no address parsing or checks here.
   */
  @SerializedName("reply_ip")
  private String replyIp;

  /**
   * Times stay as strings exactly as received. Any formatting or parsing is left to the code that
   * reads the field.
   */
  @SerializedName("reply_publish_time")
  private String replyPublishTime;

  /**
   * State codes stay plain ints, with no validation or named constants here.
   */
  @SerializedName("reply_state")
  private int replyState;

  /**
   * The key reply_checkState has mixed case, unlike its neighbours. Gson matches keys
   * case-sensitively, so reply_checkstate would leave this field at 0.
   */
  @SerializedName("reply_checkState")
  private int replyCheckState;

  @SerializedName("reply_text")
  private String replyText;

  @SerializedName("reply_picture")
  private String replyPicture;

  /**
   * A missing key leaves the count at 0, which cannot be told apart from a real zero.
   */
  @SerializedName("reply_like_count")
  private int replyLikeCount;

  /**
   * Flags read JSON true/false and default to false when absent.
   */
  @SerializedName("reply_is_like")
  private boolean replyIsLike;

  @SerializedName("reply_is_top")
  private boolean replyIsTop;

  @SerializedName("reply_dialog_id")
  private long replyDialogId;

  /**
   * The fields from here to sourceReplyUserBlackType are flattened into this object, unlike
   * replyUser, which is nested.
   */
  @SerializedName("source_reply_id")
  private long sourceReplyId;

  @SerializedName("source_reply_time")
  private String sourceReplyTime;

  @SerializedName("source_reply_state")
  private int sourceReplyState;

  @SerializedName("source_reply_text")
  private String sourceReplyText;

  @SerializedName("source_reply_picture")
  private String sourceReplyPicture;

  @SerializedName("source_reply_ip")
  private String sourceReplyIp;

  @SerializedName("source_reply_user_id")
  private String sourceReplyUserId;

  /**
   * The Java name sourceReplyUserName differs from the key source_reply_user_nickname. Renaming
   * the field is harmless, but changing the annotation changes which key is read.
   */
  @SerializedName("source_reply_user_nickname")
  private String sourceReplyUserName;

  @SerializedName("source_reply_user_type")
  private int sourceReplyUserType;

  /**
   * Unlike the int user attributes beside it, this is a string. Gson's string reading also accepts
   * a bare JSON number and keeps its text.
   */
  @SerializedName("source_reply_user_age")
  private String sourceReplyUserAge;

  @SerializedName("source_reply_user_influ_level")
  private int sourceReplyUserInfluLevel;

  @SerializedName("source_reply_user_black_type")
  private int sourceReplyUserBlackType;

  /**
   * The source_post_* fields are read key by key, like the rest, with no nesting.
   */
  @SerializedName("source_post_id")
  private long sourcePostId;

  @SerializedName("source_post_state")
  private int sourcePostState;

  @SerializedName("source_post_user_id")
  private String sourcePostUserId;

  @SerializedName("source_post_user_nickname")
  private String sourcePostUserNickname;

  @SerializedName("source_post_user_type")
  private int sourcePostUserType;

  @SerializedName("source_post_user_is_majia")
  private boolean sourcePostUserIsMajia;

  @SerializedName("source_post_title")
  private String sourcePostTitle;

  @SerializedName("source_post_type")
  private int sourcePostType;

  @SerializedName("source_post_ip")
  private String sourcePostIp;

  @SerializedName("source_post_time")
  private String sourcePostTime;

  /**
   * This is a string, while the other type fields are ints.
   */
  @SerializedName("source_auth_type")
  private String sourceAuthType;

  /**
   * Because the field name is ySourcePostId, its accessors are getySourcePostId and
   * setySourcePostId, with the lowercase y kept after get and set.
   */
  @SerializedName("y_source_post_id")
  private long ySourcePostId;

  /**
   * A string, unlike the long post ids above, so a non-numeric id still parses, and a numeric JSON
   * value is kept as its text.
   */
  @SerializedName("third_post_id")
  private String thirdPostId;


  /**
   * Getters and setters only read and write the field; none of them copy, validate or default the
   * value.
   */
  public long getReplyId() {
    return replyId;
  }

  public void setReplyId(long replyId) {
    this.replyId = replyId;
  }

  public User getReplyUser() {
    return replyUser;
  }

  /**
   * Stores the reference given, so later changes to that User object show through this reply.
   */
  public void setReplyUser(User replyUser) {
    this.replyUser = replyUser;
  }

  public Guba getReplyGuba() {
    return replyGuba;
  }

  public void setReplyGuba(Guba replyGuba) {
    this.replyGuba = replyGuba;
  }

  public String getReplyIp() {
    return replyIp;
  }

  public void setReplyIp(String replyIp) {
    this.replyIp = replyIp;
  }

  public String getReplyPublishTime() {
    return replyPublishTime;
  }

  public void setReplyPublishTime(String replyPublishTime) {
    this.replyPublishTime = replyPublishTime;
  }

  public int getReplyState() {
    return replyState;
  }

  public void setReplyState(int replyState) {
    this.replyState = replyState;
  }

  public int getReplyCheckState() {
    return replyCheckState;
  }

  public void setReplyCheckState(int replyCheckState) {
    this.replyCheckState = replyCheckState;
  }

  public String getReplyText() {
    return replyText;
  }

  public void setReplyText(String replyText) {
    this.replyText = replyText;
  }

  public String getReplyPicture() {
    return replyPicture;
  }

  public void setReplyPicture(String replyPicture) {
    this.replyPicture = replyPicture;
  }

  public int getReplyLikeCount() {
    return replyLikeCount;
  }

  public void setReplyLikeCount(int replyLikeCount) {
    this.replyLikeCount = replyLikeCount;
  }

  /**
   * Boolean getters put the is prefix before the full field name, giving isReplyIsLike and
   * isReplyIsTop.
   */
  public boolean isReplyIsLike() {
    return replyIsLike;
  }

  public void setReplyIsLike(boolean replyIsLike) {
    this.replyIsLike = replyIsLike;
  }

  public boolean isReplyIsTop() {
    return replyIsTop;
  }

  public void setReplyIsTop(boolean replyIsTop) {
    this.replyIsTop = replyIsTop;
  }

  public long getReplyDialogId() {
    return replyDialogId;
  }

  public void setReplyDialogId(long replyDialogId) {
    this.replyDialogId = replyDialogId;
  }

  public long getSourceReplyId() {
    return sourceReplyId;
  }

  public void setSourceReplyId(long sourceReplyId) {
    this.sourceReplyId = sourceReplyId;
  }

  public int getSourceReplyState() {
    return sourceReplyState;
  }

  public void setSourceReplyState(int sourceReplyState) {
    this.sourceReplyState = sourceReplyState;
  }

  public String getSourceReplyText() {
    return sourceReplyText;
  }

  public void setSourceReplyText(String sourceReplyText) {
    this.sourceReplyText = sourceReplyText;
  }

  public String getSourceReplyPicture() {
    return sourceReplyPicture;
  }

  public void setSourceReplyPicture(String sourceReplyPicture) {
    this.sourceReplyPicture = sourceReplyPicture;
  }

  public String getSourceReplyIp() {
    return sourceReplyIp;
  }

  public void setSourceReplyIp(String sourceReplyIp) {
    this.sourceReplyIp = sourceReplyIp;
  }

  public String getSourceReplyUserId() {
    return sourceReplyUserId;
  }

  public void setSourceReplyUserId(String sourceReplyUserId) {
    this.sourceReplyUserId = sourceReplyUserId;
  }

  public String getSourceReplyUserName() {
    return sourceReplyUserName;
  }

  public void setSourceReplyUserName(String sourceReplyUserName) {
    this.sourceReplyUserName = sourceReplyUserName;
  }

  public int getSourceReplyUserType() {
    return sourceReplyUserType;
  }

  public void setSourceReplyUserType(int sourceReplyUserType) {
    this.sourceReplyUserType = sourceReplyUserType;
  }

  public String getSourceReplyUserAge() {
    return sourceReplyUserAge;
  }

  public void setSourceReplyUserAge(String sourceReplyUserAge) {
    this.sourceReplyUserAge = sourceReplyUserAge;
  }

  public int getSourceReplyUserInfluLevel() {
    return sourceReplyUserInfluLevel;
  }

  public void setSourceReplyUserInfluLevel(int sourceReplyUserInfluLevel) {
    this.sourceReplyUserInfluLevel = sourceReplyUserInfluLevel;
  }

  public int getSourceReplyUserBlackType() {
    return sourceReplyUserBlackType;
  }

  public void setSourceReplyUserBlackType(int sourceReplyUserBlackType) {
    this.sourceReplyUserBlackType = sourceReplyUserBlackType;
  }

  public long getSourcePostId() {
    return sourcePostId;
  }

  public void setSourcePostId(long sourcePostId) {
    this.sourcePostId = sourcePostId;
  }

  public int getSourcePostState() {
    return sourcePostState;
  }

  public void setSourcePostState(int sourcePostState) {
    this.sourcePostState = sourcePostState;
  }

  public String getSourcePostUserId() {
    return sourcePostUserId;
  }

  public void setSourcePostUserId(String sourcePostUserId) {
    this.sourcePostUserId = sourcePostUserId;
  }

  public String getSourcePostUserNickname() {
    return sourcePostUserNickname;
  }

  public void setSourcePostUserNickname(String sourcePostUserNickname) {
    this.sourcePostUserNickname = sourcePostUserNickname;
  }

  public int getSourcePostUserType() {
    return sourcePostUserType;
  }

  public void setSourcePostUserType(int sourcePostUserType) {
    this.sourcePostUserType = sourcePostUserType;
  }

  public boolean isSourcePostUserIsMajia() {
    return sourcePostUserIsMajia;
  }

  public void setSourcePostUserIsMajia(boolean sourcePostUserIsMajia) {
    this.sourcePostUserIsMajia = sourcePostUserIsMajia;
  }

  public String getSourcePostTitle() {
    return sourcePostTitle;
  }

  public void setSourcePostTitle(String sourcePostTitle) {
    this.sourcePostTitle = sourcePostTitle;
  }

  public int getSourcePostType() {
    return sourcePostType;
  }

  public void setSourcePostType(int sourcePostType) {
    this.sourcePostType = sourcePostType;
  }

  public String getSourcePostIp() {
    return sourcePostIp;
  }

  public void setSourcePostIp(String sourcePostIp) {
    this.sourcePostIp = sourcePostIp;
  }

  public String getSourcePostTime() {
    return sourcePostTime;
  }

  public void setSourcePostTime(String sourcePostTime) {
    this.sourcePostTime = sourcePostTime;
  }

  public String getSourceAuthType() {
    return sourceAuthType;
  }

  public void setSourceAuthType(String sourceAuthType) {
    this.sourceAuthType = sourceAuthType;
  }

  public long getySourcePostId() {
    return ySourcePostId;
  }

  public void setySourcePostId(long ySourcePostId) {
    this.ySourcePostId = ySourcePostId;
  }

  public String getThirdPostId() {
    return thirdPostId;
  }

  public void setThirdPostId(String thirdPostId) {
    this.thirdPostId = thirdPostId;
  }

  /**
   * These accessors sit apart from the other source reply members. Their position has no effect on
   * Gson mapping.
   */
  public String getSourceReplyTime() {
    return sourceReplyTime;
  }

  public void setSourceReplyTime(String sourceReplyTime) {
    this.sourceReplyTime = sourceReplyTime;
  }
}
