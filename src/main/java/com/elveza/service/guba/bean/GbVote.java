/*
 * Holds one vote read from JSON, either by Gson through the SerializedName keys or by parseData
 * using org.json with the same keys. parseData turns each element of vote_options into a
 * VoteOption through VoteOption.parseData, then sets the remaining fields through the setters. The
 * two constants give names to the vote_type values. The accessors store and return values without
 * checks.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 投票实体
 */
public class GbVote implements Serializable {

	/**
	 * parseData stores vote_type as read, without checking it against these two values; a missing
	 * vote_type reads as 0, which equals VOTE_TYPE_SINGLE.
	 */
	public static final int VOTE_TYPE_SINGLE = 0;
	public static final int VOTE_TYPE_MULTI = 1;

	/**
	 * Null when the object came from a null input or from Gson without this key; parseData on a
	 * non-null object always sets a list, possibly empty.
	 */
	@SerializedName("vote_options")
	private List<VoteOption> optionList;
	@SerializedName("user_voted")
	private boolean userVoted;
	@SerializedName("show_result")
	private boolean showResult;
	@SerializedName("show_title")
	private String showTitle;
	@SerializedName("vote_users")
	private int voteUsers;
	@SerializedName("vote_topic")
	private String voteTopic;
	@SerializedName("vote_title")
	private String voteTitle;
	@SerializedName("vote_content")
	private String voteContent;
	@SerializedName("vote_authority")
	private int voteAuthority;
	@SerializedName("vote_endtime")
	private String voteEndTime;
	@SerializedName("vote_createtime")
	private String voteCreateTime;
	@SerializedName("vote_end")
	private boolean voteEnd;
	@SerializedName("vote_type")
	private int voteType;
	@SerializedName("show_type")
	private int showType;
	/**
	 * A long, read with optLong; a missing or non-numeric value gives 0.
	 */
	@SerializedName("source_post_id")
	private long postId;
	@SerializedName("source_post_uid")
	private String postUid;
	@SerializedName("source_post_uname")
	private String postUserName;
	@SerializedName("server_time")
	private String serverTime;
	@SerializedName("extend_data")
	private String extendData;

	/**
	 * Never returns null. A null input gives an object with all fields at Java defaults and a null
	 * option list. Missing keys fall back to org.json defaults: false, 0 or an empty string. Any
	 * exception is printed and swallowed, so the returned object keeps whatever was set before the
	 * failure.
	 */
	public static GbVote parseData(JSONObject json) {

		GbVote vote = new GbVote();
		if (json == null) {
			return vote;
		}
		try {
			List<VoteOption> optionList = new ArrayList<>();
			// Attaching the list first means options parsed before an exception stay on the
			// result.
			vote.setOptionList(optionList);
			// A missing key or a non-array value gives null here, and the list is left empty.
			JSONArray options = json.optJSONArray("vote_options");
			if (options != null) {
				for (int i = 0; i < options.length(); i++) {
					// A non-object element becomes null through optJSONObject and is passed to
					// VoteOption.parseData unchanged.
					VoteOption option = VoteOption.parseData(options.optJSONObject(i));
					optionList.add(option);
				}
			}

			// A missing or unreadable user_voted gives false rather than an exception.
			vote.setUserVoted(json.optBoolean("user_voted"));
			// A missing or non-boolean show_result reads as false, and later fields are still read.
			vote.setShowResult(json.optBoolean("show_result"));
			vote.setShowTitle(json.optString("show_title"));
			// Absent and zero vote counts both read as 0.
			vote.setVoteUsers(json.optInt("vote_users"));
			vote.setVoteTopic(json.optString("vote_topic"));
			vote.setVoteTitle(json.optString("vote_title"));
			vote.setVoteContent(json.optString("vote_content"));
			vote.setVoteAuthority(json.optInt("vote_authority"));
			// Both times are stored as text and never parsed or compared here.
			vote.setVoteEndTime(json.optString("vote_endtime"));
			vote.setVoteCreateTime(json.optString("vote_createtime"));
			vote.setVoteEnd(json.optBoolean("vote_end"));
			// Stored as read, so values other than VOTE_TYPE_SINGLE and VOTE_TYPE_MULTI also pass
			// through.
			vote.setVoteType(json.optInt("vote_type"));
			vote.setShowType(json.optInt("show_type"));
			vote.setPostId(json.optLong("source_post_id"));
			vote.setPostUid(json.optString("source_post_uid"));
			vote.setPostUserName(json.optString("source_post_uname"));
			vote.setServerTime(json.optString("server_time"));
			vote.setExtendData(json.optString("extend_data"));

		} catch (Exception e) {
			// Only a stack trace records the failure; the partly filled vote is still returned.
			e.printStackTrace();
		}
		return vote;
	}

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public List<VoteOption> getOptionList() {
		return optionList;
	}

	public void setOptionList(List<VoteOption> optionList) {
		this.optionList = optionList;
	}

	public boolean isUserVoted() {
		return userVoted;
	}

	public void setUserVoted(boolean userVoted) {
		this.userVoted = userVoted;
	}

	public boolean isShowResult() {
		return showResult;
	}

	public void setShowResult(boolean showResult) {
		this.showResult = showResult;
	}

	public String getShowTitle() {
		return showTitle;
	}

	public void setShowTitle(String showTitle) {
		this.showTitle = showTitle;
	}

	public int getVoteUsers() {
		return voteUsers;
	}

	public void setVoteUsers(int voteUsers) {
		this.voteUsers = voteUsers;
	}

	public String getVoteTopic() {
		return voteTopic;
	}

	public void setVoteTopic(String voteTopic) {
		this.voteTopic = voteTopic;
	}

	public String getVoteTitle() {
		return voteTitle;
	}

	public void setVoteTitle(String voteTitle) {
		this.voteTitle = voteTitle;
	}

	public String getVoteContent() {
		return voteContent;
	}

	public void setVoteContent(String voteContent) {
		this.voteContent = voteContent;
	}

	public int getVoteAuthority() {
		return voteAuthority;
	}

	public void setVoteAuthority(int voteAuthority) {
		this.voteAuthority = voteAuthority;
	}

	public String getVoteEndTime() {
		return voteEndTime;
	}

	public void setVoteEndTime(String voteEndTime) {
		this.voteEndTime = voteEndTime;
	}

	public String getVoteCreateTime() {
		return voteCreateTime;
	}

	public void setVoteCreateTime(String voteCreateTime) {
		this.voteCreateTime = voteCreateTime;
	}

	public boolean isVoteEnd() {
		return voteEnd;
	}

	public void setVoteEnd(boolean voteEnd) {
		this.voteEnd = voteEnd;
	}

	public int getVoteType() {
		return voteType;
	}

	public void setVoteType(int voteType) {
		this.voteType = voteType;
	}

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public long getPostId() {
		return postId;
	}

	public void setPostId(long postId) {
		this.postId = postId;
	}

	public String getPostUid() {
		return postUid;
	}

	public void setPostUid(String postUid) {
		this.postUid = postUid;
	}

	public String getPostUserName() {
		return postUserName;
	}

	public void setPostUserName(String postUserName) {
		this.postUserName = postUserName;
	}

	public String getServerTime() {
		return serverTime;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}

	public String getExtendData() {
		return extendData;
	}

	public void setExtendData(String extendData) {
		this.extendData = extendData;
	}
}
