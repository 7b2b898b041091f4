/*
 * Holds message and time text for likes, mentions and replies, plus status strings. There are no
 * setters; only isSuccessful interprets any field.
 */
package com.elveza.android.gubainfo.network.bean;

import android.text.TextUtils;

public class InteractMsgResp {

	String like_message;
	String like_time;
	String at_message;
	String at_time;
	String reply_message;
	String reply_time;
	String rc;
	String me;
	String time;

	public boolean isSuccessful() {
		// Success means rc is exactly "1". A null or empty rc counts as failure, and the isEmpty
		// check keeps rc.equals from throwing on null.
		return !TextUtils.isEmpty(rc) && rc.equals("1");
	}

	public String getLikeMsg() {
		return like_message;
	}

	public String getLikeTime() {
		return like_time;
	}

	public String getAtMsg() {
		return at_message;
	}

	public String getAtTime() {
		return at_time;
	}

	public String getReplyMsg() {
		return reply_message;
	}

	public String getReplyTime() {
		return reply_time;
	}
}
