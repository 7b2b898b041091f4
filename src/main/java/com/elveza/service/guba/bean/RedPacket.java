/*
 * Carries one red packet record. The @SerializedName keys let Gson bind the same JSON keys that
 * parseData reads by hand from an org.json JSONObject. The two paths differ on missing keys: Gson
 * leaves strings null and type 0, while parseData stores empty strings.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

public class RedPacket implements Serializable {

	/**
	 * Never returns null: a null input gives a fresh RedPacket with every field at its default.
	 * optString yields an empty string and optInt yields 0 for an absent or unusable key, so
	 * {"id":"7","type":"x"} gives id "7", type 0, and empty uid, bless, single and lucky.
	 */
	public static RedPacket parseData(JSONObject jsonBonus) {
		RedPacket redPacket = new RedPacket();
		if (jsonBonus == null)
			return redPacket;
		try {
			redPacket.setId(jsonBonus.optString("id"));
			redPacket.setuId(jsonBonus.optString("uid"));
			redPacket.setType(jsonBonus.optInt("type"));
			redPacket.setBless(jsonBonus.optString("bless"));
			redPacket.setSingle(jsonBonus.optString("single"));
			redPacket.setLucky(jsonBonus.optString("lucky"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return redPacket;
	}

	@SerializedName("id")
	private String id;// 红包ID
	@SerializedName("uid")
	private String uId;// 楼主ID
	@SerializedName("type")
	private int type;// 红包类型
	@SerializedName("bless")
	private String bless;
	@SerializedName("single")
	private String single;
	@SerializedName("lucky")
	private String lucky;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getuId() {
		return uId;
	}

	public void setuId(String uId) {
		this.uId = uId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getBless() {
		return bless;
	}

	public void setBless(String bless) {
		this.bless = bless;
	}

	public String getSingle() {
		return single;
	}

	public void setSingle(String single) {
		this.single = single;
	}

	public String getLucky() {
		return lucky;
	}

	public void setLucky(String lucky) {
		this.lucky = lucky;
	}

}
