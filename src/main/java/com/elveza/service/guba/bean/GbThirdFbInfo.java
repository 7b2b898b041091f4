/*
 * Holds one third-party feedback record as plain fields that Gson fills from keys prefixed FBP_.
 * It has a getter and setter per field and does no parsing, checking or conversion of its own, so
 * each value is kept exactly as the payload gave it.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 三方反馈信息
 *
 */
public class GbThirdFbInfo implements Serializable{
	
	/**
	 * Each field binds to the key in its SerializedName string, not to its own name. A field can
	 * therefore be renamed freely, but the key string must match the payload exactly, case
	 * included.
	 */
	@SerializedName("FBP_ID")
	private int fbpId;
	@SerializedName("FBP_Uid")
	private String fbpUid;
	@SerializedName("FBP_Uname")
	private String fbpUname;
	/**
	 * Post and reply ids are strings, unlike the int record id above, so their text is kept as
	 * sent.
	 */
	@SerializedName("FBP_PostID")
	private String fbpPostId;
	@SerializedName("FBP_PostTitle")
	private String fbpPostTitle;
	/**
	 * The payload key is spelled FBP_ReplayID while the field and its accessors say Reply; Gson
	 * matches only the annotation string.
	 */
	@SerializedName("FBP_ReplayID")
	private String fbpReplyId;
	@SerializedName("FBP_ReplayContent")
	private String fbpReplyContent;
	/**
	 * Stored as the raw int from the payload; nothing in this class maps it to named values.
	 */
	@SerializedName("FBP_FBType")
	private int fbpFbType;
	/**
	 * Likewise this field is read from the key FBP_Form, not FBP_From.
	 */
	@SerializedName("FBP_Form")
	private String fbpFrom;
	@SerializedName("FBP_IP")
	private String fbpIp;
	@SerializedName("FBP_State")
	private int fbpState;
	/**
	 * Read and check-read flags are ints here rather than booleans, so callers compare numbers.
	 */
	@SerializedName("FBP_IsRead")
	private int fbpIsRead;
	@SerializedName("FBP_CreateTime")
	private String fbpCreateTime;
	@SerializedName("FBP_FBUid")
	private String fbpFbUid;
	@SerializedName("FBP_FBuserName")
	private String fbpFbUserName;
	@SerializedName("FBP_Other")
	private String fbpOther;
	@SerializedName("FBP_CheckRead")
	private int fbpCheckRead;
	
	public int getFbpId() {
		return fbpId;
	}
	public void setFbpId(int fbpId) {
		this.fbpId = fbpId;
	}
	public String getFbpUid() {
		return fbpUid;
	}
	public void setFbpUid(String fbpUid) {
		this.fbpUid = fbpUid;
	}
	public String getFbpUname() {
		return fbpUname;
	}
	public void setFbpUname(String fbpUname) {
		this.fbpUname = fbpUname;
	}
	public String getFbpPostId() {
		return fbpPostId;
	}
	public void setFbpPostId(String fbpPostId) {
		this.fbpPostId = fbpPostId;
	}
	public String getFbpPostTitle() {
		return fbpPostTitle;
	}
	public void setFbpPostTitle(String fbpPostTitle) {
		this.fbpPostTitle = fbpPostTitle;
	}
	public String getFbpReplyId() {
		return fbpReplyId;
	}
	public void setFbpReplyId(String fbpReplyId) {
		this.fbpReplyId = fbpReplyId;
	}
	public String getFbpReplyContent() {
		return fbpReplyContent;
	}
	public void setFbpReplyContent(String fbpReplyContent) {
		this.fbpReplyContent = fbpReplyContent;
	}
	public int getFbpFbType() {
		return fbpFbType;
	}
	public void setFbpFbType(int fbpFbType) {
		this.fbpFbType = fbpFbType;
	}
	public String getFbpFrom() {
		return fbpFrom;
	}
	public void setFbpFrom(String fbpFrom) {
		this.fbpFrom = fbpFrom;
	}
	public String getFbpIp() {
		return fbpIp;
	}
	public void setFbpIp(String fbpIp) {
		this.fbpIp = fbpIp;
	}
	public int getFbpState() {
		return fbpState;
	}
	public void setFbpState(int fbpState) {
		this.fbpState = fbpState;
	}
	public int getFbpIsRead() {
		return fbpIsRead;
	}
	public void setFbpIsRead(int fbpIsRead) {
		this.fbpIsRead = fbpIsRead;
	}
	public String getFbpCreateTime() {
		return fbpCreateTime;
	}
	public void setFbpCreateTime(String fbpCreateTime) {
		this.fbpCreateTime = fbpCreateTime;
	}
	public String getFbpFbUid() {
		return fbpFbUid;
	}
	public void setFbpFbUid(String fbpFbUid) {
		this.fbpFbUid = fbpFbUid;
	}
	public String getFbpFbUserName() {
		return fbpFbUserName;
	}
	public void setFbpFbUserName(String fbpFbUserName) {
		this.fbpFbUserName = fbpFbUserName;
	}
	public String getFbpOther() {
		return fbpOther;
	}
	public void setFbpOther(String fbpOther) {
		this.fbpOther = fbpOther;
	}
	public int getFbpCheckRead() {
		return fbpCheckRead;
	}
	public void setFbpCheckRead(int fbpCheckRead) {
		this.fbpCheckRead = fbpCheckRead;
	}
	
}
