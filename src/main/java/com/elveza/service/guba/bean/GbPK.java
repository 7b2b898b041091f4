/*
 * Holds one PK vote record read from JSON, filled either by Gson through the SerializedName keys
 * or by parseData, which reads the same keys with org.json. parseData builds the option list
 * first, passing each array element to PKOption.parseData. It then copies the other fields one by
 * one through the setters. The getters and setters do no checks, so values from either path are
 * stored as given.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GbPK implements Serializable{
	
	/**
	 * After parseData on a non-null object this is a list, possibly empty; a null input, or a Gson
	 * payload without vote_options, leaves it null.
	 */
	@SerializedName("vote_options")
	private List<PKOption> optionList;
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
	 * Kept as a long to match the optLong read in parseData; a missing source_post_id gives 0.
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
	 * Always returns a new object, never null. A null input returns one with every field at its
	 * Java default, including a null option list. Otherwise each missing key falls back to the
	 * org.json default: false, 0, or an empty string for text. An exception while filling is
	 * printed and swallowed, so fields set before it keep their values and later ones stay at
	 * their defaults.
	 */
	public static GbPK parseData(JSONObject json){
		
		GbPK vote = new GbPK();
		if(json == null){
			return vote;
		}
		try {
			List<PKOption> optionList = new ArrayList<PKOption>();
			// The list is attached before it is filled, so options added before an exception stay
			// on the returned object.
			vote.setOptionList(optionList);
			// optJSONArray gives null when the key is missing or is not an array, and in that case
			// the list stays empty.
			JSONArray options = json.optJSONArray("vote_options");
			if(options != null){
			    for(int i=0; i<options.length(); i++){
			        // optJSONObject gives null for an element that is not an object, and that null
			        // is passed to PKOption.parseData as it is.
			        PKOption option = PKOption.parseData(options.optJSONObject(i));
			        optionList.add(option);
			    }
			}
			
			// optBoolean gives false when user_voted is missing or cannot be read as a boolean,
			// instead of throwing.
			vote.setUserVoted(json.optBoolean("user_voted"));
			// show_result is read the same way, so a missing or non-boolean value gives false and
			// the fields after it are still read.
			vote.setShowResult(json.optBoolean("show_result"));
			vote.setShowTitle(json.optString("show_title"));
			// optInt gives 0 for a missing or non-numeric vote_users, so an absent count and a
			// real count of 0 look the same.
			vote.setVoteUsers(json.optInt("vote_users"));
			vote.setVoteTopic(json.optString("vote_topic"));
			vote.setVoteTitle(json.optString("vote_title"));
			vote.setVoteContent(json.optString("vote_content"));
			vote.setVoteAuthority(json.optInt("vote_authority"));
			// Times stay raw strings; nothing here parses or compares them.
			vote.setVoteEndTime(json.optString("vote_endtime"));
			vote.setVoteCreateTime(json.optString("vote_createtime"));
			vote.setVoteEnd(json.optBoolean("vote_end"));
			vote.setVoteType(json.optInt("vote_type"));
			vote.setShowType(json.optInt("show_type"));
			vote.setPostId(json.optLong("source_post_id"));
			vote.setPostUid(json.optString("source_post_uid"));
			vote.setPostUserName(json.optString("source_post_uname"));
			vote.setServerTime(json.optString("server_time"));
			vote.setExtendData(json.optString("extend_data"));
			
		} catch (Exception e) {
			// The printed trace is the only sign of a failure; the caller still gets the object
			// below.
			e.printStackTrace();
		}
		return vote;
	}
	
	/**
	 * Returns the stored list itself, so changes made through it change this object.
	 */
	public List<PKOption> getOptionList() {
		return optionList;
	}

	public void setOptionList(List<PKOption> optionList) {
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
