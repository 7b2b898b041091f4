/*
 * Holds one piece of an answer: text plus an optional image URL, local path and position. The
 * piece renders either as an image entry or as text that starts with an image placeholder.
 */
package com.elveza.android.gubainfo.network.bean;

import android.text.TextUtils;

import com.elveza.service.guba.bean.qa.QAImgListData;

import java.io.Serializable;

public class QAReplyListData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String content;
	private String imgPath;
	private String imgUrl;
	private int imgPosition;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getImgPosition() {
		return imgPosition;
	}

	public void setImgPosition(int imgPosition) {
		this.imgPosition = imgPosition;
	}

	/**
	 * Returns null when imgUrl is empty; otherwise the placeholder for imgPosition 2 is
	 * "{[img2]}", passed with the URL and an empty third argument.
	 */
	public QAImgListData getImgData() {
		QAImgListData imgData = null;
		if (!TextUtils.isEmpty(imgUrl)) {
			String txxt = "{[img" + imgPosition + "]}";
			imgData = new QAImgListData(txxt, imgUrl, "");
		}
		return imgData;
	}

	/**
	 * Places the image placeholder before the text, e.g. position 0 with content "hi" gives
	 * "{[img0]}hi"; with neither set the result is empty.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(imgUrl)) {
			String txxt = "{[img" + imgPosition + "]}";
			sb.append(txxt);
		}
		if (!TextUtils.isEmpty(content)) {
			sb.append(content);
		}
		return sb.toString();
	}
}
