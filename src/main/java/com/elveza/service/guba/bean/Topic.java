/*
 * Holds one topic as bound by Gson through @SerializedName keys, including its stocks as a typed
 * TopicStock array. The accessors only store and return values.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Topic implements Serializable {

	/**
	 * htid is an int here. Gson accepts a plain number or a quoted numeric string such as "42",
	 * but a non-numeric value makes the parse fail.
	 */
	@SerializedName("htid")
	private int htid;
	@SerializedName("type")
	private int type;
	@SerializedName("squareImg")
	private String squareImg;
	@SerializedName("nickname")
	private String nickname;
	@SerializedName("desc")
	private String desc;
	@SerializedName("postNumber")
	private int postNumber;
	@SerializedName("clickNumber")
	private int clickNumber;
	/**
	 * The key is CollectNumber with a capital C, and Gson matches keys case-sensitively, so
	 * collectNumber stays 0 if the JSON spells the key collectNumber.
	 */
	@SerializedName("CollectNumber")
	private int collectNumber;
	/**
	 * The accessors for tSystem are gettSystem and settSystem, following the bean spelling for a
	 * field whose second letter is upper case.
	 */
	@SerializedName("tsystem")
	private int tSystem;
	@SerializedName("has_collect")
	private boolean has_collect;
	/**
	 * Unlike the raw lists in SelectTopic, the element type is known here, so each array entry is
	 * bound as a TopicStock. An absent key leaves the array null, not empty.
	 */
	@SerializedName("stock_list")
	private TopicStock[] stockList;
	
	
	public int getHtid() {
		return htid;
	}
	public void setHtid(int htid) {
		this.htid = htid;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getSquareImg() {
		return squareImg;
	}
	public void setSquareImg(String squareImg) {
		this.squareImg = squareImg;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public int getPostNumber() {
		return postNumber;
	}
	public void setPostNumber(int postNumber) {
		this.postNumber = postNumber;
	}
	public int getClickNumber() {
		return clickNumber;
	}
	public void setClickNumber(int clickNumber) {
		this.clickNumber = clickNumber;
	}
	public int getCollectNumber() {
		return collectNumber;
	}
	public void setCollectNumber(int collectNumber) {
		this.collectNumber = collectNumber;
	}
	public int gettSystem() {
		return tSystem;
	}
	public void settSystem(int tSystem) {
		this.tSystem = tSystem;
	}
	public boolean isHas_collect() {
		return has_collect;
	}
	public void setHas_collect(boolean has_collect) {
		this.has_collect = has_collect;
	}
	public TopicStock[] getStockList() {
		return stockList;
	}
	public void setStockList(TopicStock[] stockList) {
		this.stockList = stockList;
	}
	
	
	
}
