/*
 * Guba variant of IMMessage with a Gson-mapped link flag, Android link, minimum-version string and
 * post id. BulletItem reads the link fields and post id, marks the item as guba, and shows an
 * arrow when it is linked unless its skin is 4. The constructor leaves SupportMinVersion and
 * PostId null; they come from deserialization or from setPostId.
 */
package com.elveza.android.imbullet.model;

import com.google.gson.annotations.SerializedName;

public class GubaIMMessage extends IMMessage {
	
	@SerializedName("IsLink")
	private boolean IsLink;
	
	@SerializedName("LinkAndroid")
	private String LinkAndroid;
	
	@SerializedName("SupportMinVersion")
	private String SupportMinVersion;

	@SerializedName("PostId")
	private String PostId;

	public GubaIMMessage(String Detail, int Skin, boolean IsLink, String LinkAndroid,String msgId) {
		super(Detail, Skin);
		this.IsLink = IsLink;
		this.LinkAndroid = LinkAndroid;
		this.setMsgId(msgId);
	}

	public boolean isLink() {
		return IsLink;
	}

	/**
	 * Changing the flag after a BulletItem has been built does not affect that item, which copied
	 * it at construction.
	 */
	public void setLink(boolean isLink) {
		this.IsLink = isLink;
	}

	public String getLinkAndroid() {
		return LinkAndroid;
	}

	public String getSupportMinVersion() {
		return SupportMinVersion;
	}

	public String getPostId() {
		return PostId;
	}

	public void setPostId(String postId) {
		PostId = postId;
	}

	@Override
	public String toString() {
		return "GubaIMMessage{" +
				"IsLink=" + IsLink +
				", LinkAndroid='" + LinkAndroid + '\'' +
				", SupportMinVersion='" + SupportMinVersion + '\'' +
				", Detail='" + Detail + '\'' +
				", Skin=" + Skin +
				", msgId='" + msgId + '\'' +
				", PostId='" + PostId + '\'' +
				", isSelf=" + isSelf +
				'}';
	}
}
