/*
 * Holds one report record as bound by Gson. Each @SerializedName gives the exact JSON key, so
 * renaming a Java field is harmless, but changing a key string breaks the binding. The fields fall
 * into groups for the post, the reply, the source reply, the source post and a few extra ids, plus
 * nested User, Guba, FbInfo and GbThirdFbInfo objects. Every accessor just stores or returns a
 * value. Keys absent from the JSON leave objects and strings null, ints 0 and booleans false.
 */
package com.elveza.service.guba.bean;

import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.network.bean.User;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Report implements Serializable {

	/**
	 * Because Report is Serializable, Java serialization of a Report fails with
	 * NotSerializableException if any non-null nested User, Guba, FbInfo or GbThirdFbInfo value is
	 * not itself Serializable.
	 */
	@SerializedName("post_user")
	private User postUser;
	@SerializedName("fb_info")
	private FbInfo fbInfo;
	@SerializedName("third_fb_info")
	private GbThirdFbInfo thirdFbInfo;
	/**
	 * IPs and times throughout are plain Strings, kept exactly as received with no parsing or
	 * validation.
	 */
	@SerializedName("post_ip")
	private String postIp;
	@SerializedName("post_guba")
	private Guba postGuba;
	@SerializedName("post_id")
	private String postId;

	@SerializedName("post_title")
	private String postTitle;
	@SerializedName("post_content")
	private String postContent;
	/**
	 * postType and the other int state and type fields read 0 when their key is missing, so a real
	 * 0 cannot be told apart from an absent value.
	 */
	@SerializedName("post_type")
	private int postType;

	/**
	 * The reply_ keys describe the reply itself, parallel to the post_ keys above, each with its
	 * own user, guba, id and ip.
	 */
	@SerializedName("reply_user")
	private User replyUser;
	@SerializedName("reply_guba")
	private Guba replyGuba;
	@SerializedName("reply_id")
	private String replyId;
	@SerializedName("reply_ip")
	private String replyIp;
	@SerializedName("reply_publish_time")
	private String replyPublishTime;

	@SerializedName("reply_state")
	private int replyState;
	/**
	 * The key is reply_checkState with a capital S, unlike the snake_case keys around it. Gson
	 * matches keys case-sensitively, so the string must stay exactly as written.
	 */
	@SerializedName("reply_checkState")
	private int replyCheckState;
	@SerializedName("reply_text")
	private String replyText;
	@SerializedName("reply_like_count")
	private int replyLikeCount;
	/**
	 * replyIsLike is read through isReplyIsLike, and sourcePostUserIsMJ through
	 * isSourcePostUserIsMJ, the is-prefixed getter form used here for booleans.
	 */
	@SerializedName("reply_is_like")
	private boolean replyIsLike;

	@SerializedName("reply_dialog_id")
	private String replyDialogId;

	/**
	 * The source_reply_ fields flatten another reply into scalar keys, with its user given only as
	 * id, nickname and type rather than as a nested User object.
	 */
	@SerializedName("source_reply_id")
	private String sourceReplyId;
	@SerializedName("source_reply_state")
	private int sourceReplyState;
	@SerializedName("source_reply_text")
	private String sourceReplyText;
	@SerializedName("source_reply_ip")
	private String sourceReplyIp;
	@SerializedName("source_reply_time")
	private String sourceReplyTime;

	@SerializedName("source_reply_user_id")
	private String sourceReplyUserId;
	@SerializedName("source_reply_user_nickname")
	private String sourceReplyUserNickName;
	@SerializedName("source_reply_user_type")
	private int sourceReplyUserType;

	/**
	 * The source_post_ fields do the same for a post, again flattening the author into user id,
	 * nickname, type and the majia flag.
	 */
	@SerializedName("source_post_id")
	private String sourcePostId;
	@SerializedName("source_post_state")
	private int sourcePostState;
	@SerializedName("source_post_title")
	private String sourcePostTitle;
	@SerializedName("source_post_type")
	private int sourcePostType;
	@SerializedName("source_post_ip")
	private String sourcePostIp;
	@SerializedName("source_post_time")
	private String sourcePostTime;

	@SerializedName("source_post_user_id")
	private String sourcePostUserId;
	@SerializedName("source_post_user_nickname")
	private String sourcePostUserNickName;
	@SerializedName("source_post_user_type")
	private int sourcePostUserType;
	/**
	 * The Java name sourcePostUserIsMJ differs from its key source_post_user_is_majia; only the
	 * annotation string decides which JSON key fills it.
	 */
	@SerializedName("source_post_user_is_majia")
	private boolean sourcePostUserIsMJ;

	/**
	 * sourceAuthType is a String, not an int like the other type fields, so a numeric JSON value
	 * is bound as its text.
	 */
	@SerializedName("source_auth_type")
	private String sourceAuthType;

	/**
	 * The field ySourcePostId is filled from the key y_source_post_id. Its accessors are
	 * getySourcePostId and setySourcePostId, the bean spelling for a property whose second letter
	 * is upper case.
	 */
	@SerializedName("y_source_post_id")
	private String ySourcePostId;
	@SerializedName("third_post_id")
	private String thirdPostId;

	/**
	 * userIntroduce is a top-level key of the report and is not read from postUser or replyUser.
	 */
	@SerializedName("user_introduce")
	private String userIntroduce;

	public User getPostUser() {
		return postUser;
	}

	public void setPostUser(User postUser) {
		this.postUser = postUser;
	}

	public FbInfo getFbInfo() {
		return fbInfo;
	}

	public void setFbInfo(FbInfo fbInfo) {
		this.fbInfo = fbInfo;
	}

	public String getPostIp() {
		return postIp;
	}

	public void setPostIp(String postIp) {
		this.postIp = postIp;
	}

	public Guba getPostGuba() {
		return postGuba;
	}

	public void setPostGuba(Guba postGuba) {
		this.postGuba = postGuba;
	}

	public String getPostId() {
		return postId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public String getPostTitle() {
		return postTitle;
	}

	public void setPostTitle(String postTitle) {
		this.postTitle = postTitle;
	}

	public String getPostContent() {
		return postContent;
	}

	public void setPostContent(String postContent) {
		this.postContent = postContent;
	}

	public int getPostType() {
		return postType;
	}

	public void setPostType(int postType) {
		this.postType = postType;
	}

	public User getReplyUser() {
		return replyUser;
	}

	public void setReplyUser(User replyUser) {
		this.replyUser = replyUser;
	}

	public Guba getReplyGuba() {
		return replyGuba;
	}

	public void setReplyGuba(Guba replyGuba) {
		this.replyGuba = replyGuba;
	}

	public String getReplyId() {
		return replyId;
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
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

	public int getReplyLikeCount() {
		return replyLikeCount;
	}

	public void setReplyLikeCount(int replyLikeCount) {
		this.replyLikeCount = replyLikeCount;
	}

	public boolean isReplyIsLike() {
		return replyIsLike;
	}

	public void setReplyIsLike(boolean replyIsLike) {
		this.replyIsLike = replyIsLike;
	}

	public String getReplyDialogId() {
		return replyDialogId;
	}

	public void setReplyDialogId(String replyDialogId) {
		this.replyDialogId = replyDialogId;
	}

	public String getSourceReplyId() {
		return sourceReplyId;
	}

	public void setSourceReplyId(String sourceReplyId) {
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

	public String getSourceReplyUserNickName() {
		return sourceReplyUserNickName;
	}

	public void setSourceReplyUserNickName(String sourceReplyUserNickName) {
		this.sourceReplyUserNickName = sourceReplyUserNickName;
	}

	public int getSourceReplyUserType() {
		return sourceReplyUserType;
	}

	public void setSourceReplyUserType(int sourceReplyUserType) {
		this.sourceReplyUserType = sourceReplyUserType;
	}

	public String getSourcePostId() {
		return sourcePostId;
	}

	public void setSourcePostId(String sourcePostId) {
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

	public String getSourcePostUserNickName() {
		return sourcePostUserNickName;
	}

	public void setSourcePostUserNickName(String sourcePostUserNickName) {
		this.sourcePostUserNickName = sourcePostUserNickName;
	}

	public int getSourcePostUserType() {
		return sourcePostUserType;
	}

	public void setSourcePostUserType(int sourcePostUserType) {
		this.sourcePostUserType = sourcePostUserType;
	}

	public boolean isSourcePostUserIsMJ() {
		return sourcePostUserIsMJ;
	}

	public void setSourcePostUserIsMJ(boolean sourcePostUserIsMJ) {
		this.sourcePostUserIsMJ = sourcePostUserIsMJ;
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

	public String getySourcePostId() {
		return ySourcePostId;
	}

	public void setySourcePostId(String ySourcePostId) {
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

	public String getUserIntroduce() {
		return userIntroduce;
	}

	public void setUserIntroduce(String userIntroduce) {
		this.userIntroduce = userIntroduce;
	}

	/**
	 * thirdFbInfo is declared beside fbInfo, though its accessors come last. The order of fields
	 * and methods has no effect on Gson binding.
	 */
	public GbThirdFbInfo getThirdFbInfo() {
		return thirdFbInfo;
	}

	public void setThirdFbInfo(GbThirdFbInfo thirdFbInfo) {
		this.thirdFbInfo = thirdFbInfo;
	}

}
