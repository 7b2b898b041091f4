/*
 * Holds one reply in a post's reply list as Gson parses it, in private fields reached through
 * plain get and set pairs. Keys starting with reply_ describe the reply itself, and reply_guba and
 * reply_user are nested objects. Keys starting with source_ and y_source_ describe the reply or
 * post it refers to, flattened into this object rather than nested. It covers every key of
 * BatchPostReply plus source_reply_is_author, source_reply_user_age,
 * source_reply_user_influ_level, source_reply_user_black_type and source_post_repost_state.
 * ClassicReplyList holds these objects in its point_re, fake_re and re lists.
 */
package com.elveza.service.guba.bean;

import com.elveza.android.gubainfo.network.bean.Guba;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No accessor checks or converts its value: each getter returns one field and each setter
 * overwrites it, null included.
 */
public class ClassicReply  implements Serializable{
    /**
     * Gson fills fields by reflection, so only the annotation strings decide the JSON keys.
     * Renaming a field or accessor leaves parsing unchanged, but editing an annotation string
     * breaks the mapping for that key.
     */
    @SerializedName("reply_is_amazing")
    private boolean replyIsAmazing;  //是否是精彩回复

    @SerializedName("reply_is_like")
    private boolean replyIsLike;

    @SerializedName("reply_like_count")
    private int replyLikeCount;

    @SerializedName("reply_is_top")
    private boolean replyIsTop;

    @SerializedName("reply_is_author")
    private boolean replyIsAuthor;

    /**
     * Ids such as reply_dialog_id and reply_id are long; a JSON value with a fraction or outside
     * long range makes Gson throw instead of truncating.
     */
    @SerializedName("reply_dialog_id")
    private long replyDialogId;

    @SerializedName("reply_picture")
    private String replyPicture;

    @SerializedName("reply_state")
    private int replyState;

    @SerializedName("reply_checkState")
    private int replyCheckState;

    @SerializedName("reply_id")
    private long replyId;

    /**
     * reply_text and reply_picture are plain strings, stored exactly as the JSON carries them
     * without any processing here.
     */
    @SerializedName("reply_text")
    private String replyText;

    @SerializedName("reply_ip")
    private String replyIp;

    /**
     * reply_publish_time and the other time keys are kept as the raw JSON strings; nothing here
     * parses them into dates.
     */
    @SerializedName("reply_publish_time")
    private String replyPublishTime;

    /**
     * third_post_id is a string, unlike the long reply and post ids, so it is kept exactly as
     * sent.
     */
    @SerializedName("third_post_id")
    private String thirdPostId;

    /**
     * Java serialization of a ClassicReply also writes this Guba and the MultiReplyUser below, so
     * both must be Serializable or the write fails with NotSerializableException.
     */
    @SerializedName("reply_guba")
    private Guba replyGuba;

    /**
     * A reply_user key that is missing or JSON null leaves this field null, so callers of
     * getReplyUser must handle null.
     */
    @SerializedName("reply_user")
    private MultiReplyUser replyUser;

    /**
     * The source_ fields from here on are flat siblings of the reply fields. When the JSON omits
     * them they keep their defaults instead of forming a null source object, so no single null
     * check tells whether a source exists.
     */
    @SerializedName("source_reply_time")
    private String sourceReplyTime;

    @SerializedName("source_reply_is_author")
    private boolean sourceReplyIsAuthor;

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

    @SerializedName("source_reply_user_nickname")
    private String sourceReplyUserNickname;

    @SerializedName("source_reply_user_type")
    private int sourceReplyUserType;

    /**
     * source_reply_user_age is held as a string, so any text the JSON carries is kept without
     * numeric parsing.
     */
    @SerializedName("source_reply_user_age")
    private String sourceReplyUserAge;

    /**
     * When the JSON omits an int or boolean key such as this one, the field stays 0 or false,
     * which cannot be told apart from an explicitly sent 0 or false.
     */
    @SerializedName("source_reply_user_influ_level")
    private int sourceReplyUserInfluLevel;

    @SerializedName("source_reply_user_black_type")
    private int sourceReplyUserBlackType;

    @SerializedName("source_reply_id")
    private long sourceReplyId;

    /**
     * source_post_id and source_reply_id are long like the reply ids, so the same whole-number
     * rule applies.
     */
    @SerializedName("source_post_id")
    private long sourcePostId;

    @SerializedName("source_post_state")
    private int sourcePostState;

    @SerializedName("source_post_user_id")
    private String sourcePostUserId;

    @SerializedName("source_post_user_nickname")
    private String sourcePostUserNickname;

    @SerializedName("source_post_ip")
    private String sourcePostIp;

    @SerializedName("source_post_user_type")
    private int sourcePostUserType;

    @SerializedName("source_post_user_is_majia")
    private boolean sourcePostUserIsMajia;

    @SerializedName("y_source_post_id")
    private long ySourcePostId;

    @SerializedName("source_post_type")
    private int sourcePostType;

    @SerializedName("source_auth_type")
    private String sourceAuthType;

    @SerializedName("source_post_title")
    private String sourcePostTitle;

    @SerializedName("source_post_time")
    private String sourcePostTime;

    /**
     * source_post_repost_state is the last mapped key. A new key needs its own annotated field
     * here, and accessors only if callers should reach it.
     */
    @SerializedName("source_post_repost_state")
    private int sourcePostRepostState;

    /**
     * Accessor pairs come in a different order from the fields, so find a pair by name, not by
     * position.
     */
    public long getReplyId() {
        return replyId;
    }

    public void setReplyId(long replyId) {
        this.replyId = replyId;
    }

    public MultiReplyUser getReplyUser() {
        return replyUser;
    }

    public void setReplyUser(MultiReplyUser replyUser) {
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
     * Boolean getters here use the get prefix rather than is. Gson ignores accessors, so this
     * naming matters only to code that calls them by name.
     */
    public boolean getReplyIsLike() {
        return replyIsLike;
    }

    public void setReplyIsLike(boolean replyIsLike) {
        this.replyIsLike = replyIsLike;
    }

    public boolean getReplyIsTop() {
        return replyIsTop;
    }

    public void setReplyIsTop(boolean replyIsTop) {
        this.replyIsTop = replyIsTop;
    }

    public boolean getReplyIsAmazing() {
        return replyIsAmazing;
    }

    public void setReplyIsAmazing(boolean replyIsAmazing) {
        this.replyIsAmazing = replyIsAmazing;
    }

    public boolean getReplyIsAuthor() {
        return replyIsAuthor;
    }

    public void setReplyIsAuthor(boolean replyIsAuthor) {
        this.replyIsAuthor = replyIsAuthor;
    }

    public long getReplyDialogId() {
        return replyDialogId;
    }

    public void setReplyDialogId(long replyDialogId) {
        this.replyDialogId = replyDialogId;
    }

    /**
     * Source accessors from here on return the flat source_ fields exactly as parsed; none falls
     * back to or derives from the reply fields.
     */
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

    public String getSourceReplyUserNickname() {
        return sourceReplyUserNickname;
    }

    public void setSourceReplyUserNickname(String sourceReplyUserNickname) {
        this.sourceReplyUserNickname = sourceReplyUserNickname;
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

    public boolean getSourceReplyIsAuthor() {
        return sourceReplyIsAuthor;
    }

    public void setSourceReplyIsAuthor(boolean sourceReplyIsAuthor) {
        this.sourceReplyIsAuthor = sourceReplyIsAuthor;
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

    public boolean getSourcePostUserIsMajia() {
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

    /**
     * These accessors keep the lowercase y of ySourcePostId right after get and set. Gson still
     * maps y_source_post_id through the field, so renaming them affects only callers.
     */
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

    public String getSourceReplyTime() {
        return sourceReplyTime;
    }

    public void setSourceReplyTime(String sourceReplyTime) {
        this.sourceReplyTime = sourceReplyTime;
    }

    /**
     * BatchPostReply has no field for source_post_repost_state, so this value cannot be filled
     * from one.
     */
    public int getSourcePostRepostState() {
        return sourcePostRepostState;
    }

    public void setSourcePostRepostState(int sourcePostRepostState) {
        this.sourcePostRepostState = sourcePostRepostState;
    }
}
