/*
 * Holds one topic entry as bound by Gson through the @SerializedName keys. Its accessors store and
 * return values unchanged. The two stock lists are raw ArrayLists, and the remaining fields are
 * strings and counters.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SelectTopic implements Serializable {


	/**
	 * Pinning the id at 1L keeps Java serialization from computing one from the class shape, so
	 * adding a field does not by itself make older serialized copies unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * htid is a String here, so both quoted and numeric JSON values bind as text; Topic maps the
	 * same htid key to an int.
	 */
	@SerializedName("htid")
	private String htId;
	@SerializedName("rectangleImg")
	private String rectangleImg;
	@SerializedName("rectangleImg2")
	private String rectangleImg2;
	@SerializedName("name")
	private String name;
	@SerializedName("lead")
	private String lead;
	/**
	 * The counts are ints and read 0 when their key is absent.
	 */
	@SerializedName("participantCount")
	private int participantCount;
	@SerializedName("clickCount")
	private int clickCount;
	@SerializedName("newAddPostCount")
	private int newAddPostCount;
	/**
	 * With no element type on this raw ArrayList, Gson fills it with its default types: JSON
	 * objects become maps, numbers become Double and strings stay String. Callers must therefore
	 * cast each element.
	 */
	@SerializedName("stock_list")
	private ArrayList stockList;
	/**
	 * The keys gubacode and gubaname are all lower case while the fields are camelCase; the
	 * annotation string is what must match the JSON.
	 */
	@SerializedName("gubacode")
	private String gubaCode;
	@SerializedName("gubaname")
	private String gubaName;
	@SerializedName("topicType")
	private String topicType;
	/**
	 * stockFixList is bound in the same untyped way as stockList.
	 */
	@SerializedName("stock_fix_list")
	private ArrayList stockFixList;
	@SerializedName("word")
	private String word;

	public String getHtId() {
		return htId;
	}

	public void setHtId(String htId) {
		this.htId = htId;
	}

	public String getRectangleImg() {
		return rectangleImg;
	}

	public void setRectangleImg(String rectangleImg) {
		this.rectangleImg = rectangleImg;
	}

	public String getRectangleImg2() {
		return rectangleImg2;
	}

	public void setRectangleImg2(String rectangleImg2) {
		this.rectangleImg2 = rectangleImg2;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLead() {
		return lead;
	}

	public void setLead(String lead) {
		this.lead = lead;
	}

	public int getParticipantCount() {
		return participantCount;
	}

	public void setParticipantCount(int participantCount) {
		this.participantCount = participantCount;
	}

	public int getClickCount() {
		return clickCount;
	}

	public void setClickCount(int clickCount) {
		this.clickCount = clickCount;
	}

	public int getNewAddPostCount() {
		return newAddPostCount;
	}

	public void setNewAddPostCount(int newAddPostCount) {
		this.newAddPostCount = newAddPostCount;
	}

	public ArrayList getStockList() {
		return stockList;
	}

	public void setStockList(ArrayList stockList) {
		this.stockList = stockList;
	}

	public String getGubaCode() {
		return gubaCode;
	}

	public void setGubaCode(String gubaCode) {
		this.gubaCode = gubaCode;
	}

	public String getGubaName() {
		return gubaName;
	}

	public void setGubaName(String gubaName) {
		this.gubaName = gubaName;
	}

	public String getTopicType() {
		return topicType;
	}

	public void setTopicType(String topicType) {
		this.topicType = topicType;
	}

	public ArrayList getStockFixList() {
		return stockFixList;
	}

	public void setStockFixList(ArrayList stockFixList) {
		this.stockFixList = stockFixList;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}
}
