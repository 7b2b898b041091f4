/*
 * Read-only Gson target for a vote response. Fields are filled by reflection from the annotated
 * keys, and only getters are exposed.
 */
package com.elveza.android.gubainfo.network.bean;

import com.google.gson.annotations.SerializedName;

public class GubaVoteResp {

	@SerializedName(value = "error_code")
	private int errorCode;

	@SerializedName(value = "rc")
	private int rc;

	@SerializedName(value = "me")
	private String me;

	@SerializedName(value = "time")
	private String time;

	/**
	 * Stays null when vote_result is absent from the JSON.
	 */
	@SerializedName(value = "vote_result")
	private VoteResult voteResult;

	public VoteResult getVoteResult() {
		return voteResult;
	}

	public int getRc() {
		return rc;
	}

	public String getMe() {
		return me;
	}

	public String getTime() {
		return time;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
