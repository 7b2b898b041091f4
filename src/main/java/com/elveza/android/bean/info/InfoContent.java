package com.elveza.android.bean.info;

import java.io.Serializable;

/**
 * 资讯正文：标题、导语（媒体名与发布时间）、正文 html
 */
public class InfoContent implements Serializable {

	private String title;
	private String guidance;
	private String content;
	private String mediaName;
	private String showTime;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getGuidance() {
		return guidance;
	}

	public void setGuidance(String guidance) {
		this.guidance = guidance;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMediaName() {
		return mediaName;
	}

	public void setMediaName(String mediaName) {
		this.mediaName = mediaName;
	}

	public String getShowTime() {
		return showTime;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}
}
