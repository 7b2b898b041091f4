/*
 * Base bullet message carrying text, a skin code and a msgId, filled by Gson through the
 * serialized names; subclasses add link data. Identity is the msgId alone: equals and hashCode
 * ignore text and skin. Two messages with null ids compare equal, and BulletItem equality and the
 * layer's duplicate checks inherit this.
 */
package com.elveza.android.imbullet.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IMMessage implements Serializable {
	
	@SerializedName("Detail")
	protected String Detail;
	
	@SerializedName("Skin")
	protected int Skin;

	@SerializedName("msgId")
	protected String msgId;

	/**
	 * Being transient keeps the own-message flag out of Java serialization and Gson's default
	 * mapping, so it is set locally through setSelf.
	 */
	protected transient boolean isSelf;
	
	public IMMessage(String Detail, int Skin) {
		super();
		this.Detail = Detail;
		this.Skin = Skin;
	}
	
	public String getDetail() {
		return Detail;
	}
	
	public void setDetail(String detail) {
		this.Detail = detail;
	}
	
	public int getSkin() {
		return Skin;
	}
	
	public void setSkin(int skin) {
		this.Skin = skin;
	}

	public boolean isSelf() {
		return isSelf;
	}

	public void setSelf(boolean isSelf) {
		this.isSelf = isSelf;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// The instanceof test lets different subclasses match, so a guba message and a plain
		// message with the same msgId are equal.
		if (!(o instanceof IMMessage)) return false;
		IMMessage msg = (IMMessage) o;
		return getMsgId() != null ? getMsgId().equals(msg.getMsgId()) : msg.getMsgId() == null;
	}

	@Override
	public int hashCode() {
		return getMsgId() != null ? getMsgId().hashCode() : 0;
	}

	@Override
	public String toString() {
		return "IMMessage{" +
				"Detail='" + Detail + '\'' +
				", Skin=" + Skin +
				'}';
	}

}
