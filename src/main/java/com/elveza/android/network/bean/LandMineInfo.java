/*
 * Holds one record entry: its stock string, title, source, author, publish time, link, click flag,
 * attachment data and info type, mostly as plain get/set pairs. The seven-argument constructor
 * turns pubTime into a numeric sortTime, and compareDate orders two entries by that number, so
 * entries meant for ordering must be built with that constructor.
 */
package com.elveza.android.network.bean;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;

public class LandMineInfo implements Serializable {
	private String recordId = "";
	private String newRecordID;
	private String myStockString = "";
	private String title = "";
	private   String source = "";
	private String author = "";
	private String pubTime = "";
	private String url = "";
	private boolean isClicked = false; // 是否已经点击查看
	private String recordtime;
	private int attachType = -1;
	private String attachment = "";
	public String stockName = "";
	private int infoType = 0;
	
	/**
	 * Numeric form of pubTime used for ordering; only the seven-argument constructor sets it, so
	 * it stays 0 after the no-argument constructor and does not follow later setPubTime calls.
	 */
	private long sortTime;

	public LandMineInfo() {
		// Boolean.FALSE unboxes to false, so this branch never runs; it only makes the class refer
		// to Hack.
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public LandMineInfo(String recordId, String myStockString, String title, 
			String source, String author, String pubTime, String url) {
		
		this.recordId = recordId;
		this.myStockString = myStockString;
		this.title = title;
		this.source = source;
		this.author = author;
		this.pubTime = pubTime;
		this.url = url;
		// pubTime must be non-null and hold only digits plus spaces, dashes and colons, or
		// formateTime throws here and the object is not built.
		sortTime = formateTime(pubTime);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	public String getNewRecordID() {
		return newRecordID;
	}

	public void setNewRecordID(String newRecordID) {
		this.newRecordID = newRecordID;
	}
	
	/**
	 * Strips spaces, dashes and colons and parses what is left as a long, so a "yyyy-MM-dd
	 * HH:mm:ss" string becomes the number yyyyMMddHHmmss, which sorts in the same order as the
	 * time; any other character, or an empty result, makes Long.parseLong throw
	 * NumberFormatException.
	 */
	private Long formateTime(String pubTime){
		String timeString=pubTime.replace(" ", "").replace("-", "").replace(":", "");
		return Long.parseLong(timeString);
	}
	
	@Override
	public String toString() {
		return "LandMineInfo [recordId=" + recordId + ", myStockString="
				+ myStockString + ", title=" + title + ", source=" + source
				+ ", author=" + author + ", pubTime=" + pubTime + ", url="
				+ url + ", isClicked=" + isClicked + "]";
	}
	
	public long getSortTime() {
		return sortTime;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getRecordId() {
		return recordId;
	}
	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}
	public String getMyStockString() {
		return myStockString;
	}
	public void setMyStockString(String myStockString) {
		this.myStockString = myStockString;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	
	public boolean isClicked() {
		return isClicked;
	}
	public void setClicked(boolean isClicked) {
		this.isClicked = isClicked;
	}
	public String getPubTime() {
		return pubTime;
	}
	public void setPubTime(String pubTime) {
		this.pubTime = pubTime;
	}
	
	/**
	 * Returns true only when this entry's sortTime is strictly greater than the other's; equal
	 * times give false, and a null argument throws NullPointerException.
	 */
	public boolean compareDate(LandMineInfo landMineinfo){
		boolean bFlag = false;
		long thisTime = getSortTime();
		long anoTime = landMineinfo.getSortTime();
		if(thisTime>anoTime){
			bFlag = true;
		}
		return bFlag;
	}
	
	
	public String getRecordtime() {
		return recordtime;
	}
	public void setRecordtime(String recordtime) {
		this.recordtime = recordtime;
	}
	public int getAttachType() {
		return attachType;
	}
	public void setAttachType(int attachType) {
		this.attachType = attachType;
	}
	public String  getAttachment() {
		return attachment;
	}
	public void setAttachment(String  attachment) {
		this.attachment = attachment;
	}
	public int getInfoType() {
		return infoType;
	}
	public void setInfoType(int infoType) {
		this.infoType = infoType;
	}
	
}
