/*
 * Top-level batch reply response: rc, me and time sit beside re, a LinkedHashMap from string keys
 * to BatchPostRelyList that keeps the JSON object's key order.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class BatchPostReplyInfo implements Serializable {
	@SerializedName("rc")
	public int rc;
	@SerializedName("me")
	public String me;
	@SerializedName("time")
	public String time;
	@SerializedName("re")
	public LinkedHashMap<String, BatchPostRelyList> re;
}
