/*
 * Wraps a list of LatestPost entries.
 */
package com.elveza.android.gubainfo.network.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>类功能描述</b><br>
 * 发文记录<br>
 * 
 * 
 */
public class LatestPostRecord {

	private List<LatestPost> latestPostList;

	/**
	 * Built eagerly, so the getter never returns null; it returns the live list, and additions
	 * through it change this record.
	 */
	public LatestPostRecord() {
		latestPostList = new ArrayList<LatestPost>();
	}

	public List<LatestPost> getLatestPostList() {
		return latestPostList;
	}

}
