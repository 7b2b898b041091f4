/*
 * Ad variant of IMMessage that adds a link flag and an Android link, both mapped by Gson from
 * IsLink and LinkAndroid. BulletItem reads them to mark the item as an ad and as clickable when
 * the flag is set.
 */
package com.elveza.android.imbullet.model;

import com.google.gson.annotations.SerializedName;

public class AdsIMMessage extends IMMessage {
	
	@SerializedName("IsLink")
	private boolean IsLink;
	
	@SerializedName("LinkAndroid")
	private String LinkAndroid;
	
	
	public AdsIMMessage(String Detail, int Skin, boolean IsLink, String LinkAndroid , String msgId) {
		super(Detail, Skin);
		// There is no PostId field here; BulletItem uses this msgId as the ad's postId for
		// exposure and click tracking.
		this.setMsgId(msgId);
		this.IsLink = IsLink;
		this.LinkAndroid = LinkAndroid;
	}

	public boolean isLink() {
		return IsLink;
	}

	public String getLinkAndroid() {
		return LinkAndroid;
	}

	@Override
	public String toString() {
		return "AdsIMMessage{" +
				"IsLink=" + IsLink +
				", LinkAndroid='" + LinkAndroid + '\'' +
				", Detail='" + Detail + '\'' +
				", Skin=" + Skin +
				", msgId='" + msgId + '\'' +
				", isSelf=" + isSelf +
				'}';
	}
}
