/*
 * Holds one entry of a more-actions menu: an int tag naming the action, a label text and an icon,
 * all of which can be changed.
 */
package com.elveza.android.gubainfo.replylist;

import android.graphics.drawable.Drawable;

public class ReplyMoreItem {

	/**
	 * Tags 1 to 5 equal the codes the share list's click listener checks; that listener has no
	 * branch for 6.
	 */
	public static final int TAG_ITEM_REPLY = 1;
	public static final int TAG_ITEM_SHARE = 2;
	public static final int TAG_ITEM_DELETE = 3;
	public static final int TAG_ITEM_COPY = 4;
	public static final int TAG_ITEM_REPORT = 5;
	public static final int TAG_ITEM_SETTOP = 6;

	private int tagItem;
	private String tvItem;
	private Drawable imgItem;

	public ReplyMoreItem(int tagItem, String tvItem, Drawable imgItem) {
		this.tagItem = tagItem;
		this.tvItem = tvItem;
		this.imgItem = imgItem;
	}

	public int getTagItem() {
		return tagItem;
	}

	public void setTagItem(int tagItem) {
		this.tagItem = tagItem;
	}

	public String getTvItem() {
		return tvItem;
	}

	public void setTvItem(String tvItem) {
		this.tvItem = tvItem;
	}

	public Drawable getImgItem() {
		return imgItem;
	}

	public void setImgItem(Drawable imgItem) {
		this.imgItem = imgItem;
	}
}
