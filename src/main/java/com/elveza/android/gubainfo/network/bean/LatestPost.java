/*
 * publishTime is a long with no unit enforced here. The setter keeps the caller's list reference,
 * so later changes to that list show through getPublishGubaList.
 */
package com.elveza.android.gubainfo.network.bean;

import java.util.List;

/**
 * <b>类功能描述</b><br>
 * 一次提交帖子的信息记录，包括帖子ID，帖子所属股吧等<br>
 * 
 * 
 */
public class LatestPost {

	private List<String> publishGubaList;
	private String postId;
	private long publishTime;

	public List<String> getPublishGubaList() {
		return publishGubaList;
	}

	public void setPublishGubaList(List<String> publishGubaList) {
		this.publishGubaList = publishGubaList;
	}

	public String getPostId() {
		return postId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public long getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(long publishTime) {
		this.publishTime = publishTime;
	}

}
