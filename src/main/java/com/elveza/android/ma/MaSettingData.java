/*
 * Holds one set of up to eight moving-average periods, each with an on/off flag, plus a type index
 * that chooses where MaSettingStore saves it. Slots are addressed by index 1 to 8 through
 * getMa/setMa and getFlag/setFlag, which switch onto the eight named fields. Gson can read the
 * object from either long or short JSON keys, and save2Sp passes the whole object to
 * MaSettingStore.
 */
package com.elveza.android.ma;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MaSettingData implements Serializable {

	/**
	 * Slot count; every indexed accessor, clone, and the load and save loops in MaSettingStore
	 * treat valid indices as 1 through MA_COUNT.
	 */
	public static final int MA_COUNT = 8;

	/**
	 * Gson accepts either the long key or the single-letter alternate when reading and writes the
	 * long key; ma7, ma8, flag_ma7 and flag_ma8 have no annotation, so Gson uses their field
	 * names.
	 */
	@SerializedName(alternate = "a", value = "ma1")
	private int ma1 = 5;

	@SerializedName(alternate = "b", value = "ma2")
	private int ma2 = 10;

	@SerializedName(alternate = "c", value = "ma3")
	private int ma3 = 20;

	@SerializedName(alternate = "d", value = "ma4")
	private int ma4 = 30;

	@SerializedName(alternate = "e", value = "ma5")
	private int ma5 = 60;

	@SerializedName(alternate = "f", value = "ma6")
	private int ma6 = 120;
	
	private int ma7 = 250;
	
	private int ma8 = 90;

	/**
	 * Slots 1 to 3 are enabled by default and slots 4 to 8 are disabled, the same defaults
	 * MaSettingStore.load falls back to.
	 */
	@SerializedName(alternate = "g", value = "flag_ma1")
	private boolean flag_ma1 = true;

	@SerializedName(alternate = "h", value = "flag_ma2")
	private boolean flag_ma2 = true;

	@SerializedName(alternate = "i", value = "flag_ma3")
	private boolean flag_ma3 = true;
	
	@SerializedName(alternate = "j", value = "flag_ma4")
	private boolean flag_ma4 = false;
	
	@SerializedName(alternate = "k", value = "flag_ma5")
	private boolean flag_ma5 = false;
	
	@SerializedName(alternate = "l", value = "flag_ma6")
	private boolean flag_ma6 = false;
	
	private boolean flag_ma7 = false;
	
	private boolean flag_ma8 = false;

	/**
	 * -1 marks an object with no storage slot: MaSettingStore.save returns without writing it, and
	 * MaSettingStore.load returns null for any negative type.
	 */
	@SerializedName(alternate = "m", value = "type")
	private int type = -1;
	
	public MaSettingData(){}

	public MaSettingData(int type){
		this.type = type;
	}

	public int getMa1() {
		return ma1;
	}

	public void setMa1(int ma1) {
		this.ma1 = ma1;
	}

	public int getMa2() {
		return ma2;
	}

	public void setMa2(int ma2) {
		this.ma2 = ma2;
	}

	public int getMa3() {
		return ma3;
	}

	public void setMa3(int ma3) {
		this.ma3 = ma3;
	}

	public int getMa4() {
		return ma4;
	}

	public void setMa4(int ma4) {
		this.ma4 = ma4;
	}

	public int getMa5() {
		return ma5;
	}

	public void setMa5(int ma5) {
		this.ma5 = ma5;
	}

	public int getMa6() {
		return ma6;
	}

	public void setMa6(int ma6) {
		this.ma6 = ma6;
	}

	public int getMa7() {
		return ma7;
	}

	public void setMa7(int ma7) {
		this.ma7 = ma7;
	}

	public int getMa8() {
		return ma8;
	}

	public void setMa8(int ma8) {
		this.ma8 = ma8;
	}

	public boolean getFlag_ma1() {
		return flag_ma1;
	}

	public void setFlag_ma1(boolean flag_ma1) {
		this.flag_ma1 = flag_ma1;
	}

	public boolean getFlag_ma2() {
		return flag_ma2;
	}

	public void setFlag_ma2(boolean flag_ma2) {
		this.flag_ma2 = flag_ma2;
	}

	public boolean getFlag_ma3() {
		return flag_ma3;
	}

	public void setFlag_ma3(boolean flag_ma3) {
		this.flag_ma3 = flag_ma3;
	}
	
	public boolean getFlag_ma4() {
		return flag_ma4;
	}

	public void setFlag_ma4(boolean flag_ma4) {
		this.flag_ma4 = flag_ma4;
	}
	
	public boolean getFlag_ma5() {
		return flag_ma5;
	}

	public void setFlag_ma5(boolean flag_ma5) {
		this.flag_ma5 = flag_ma5;
	}

	public boolean getFlag_ma6() {
		return flag_ma6;
	}

	public void setFlag_ma6(boolean flag_ma6) {
		this.flag_ma6 = flag_ma6;
	}

	public boolean getFlag_ma7() {
		return flag_ma7;
	}

	public void setFlag_ma7(boolean flag_ma7) {
		this.flag_ma7 = flag_ma7;
	}

	public boolean getFlag_ma8() {
		return flag_ma8;
	}

	public void setFlag_ma8(boolean flag_ma8) {
		this.flag_ma8 = flag_ma8;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * An index outside 1 to 8 does not fail; it reports the slot as enabled.
	 */
	public boolean getFlag(int i) {
		switch (i) {
		case 1:
			return flag_ma1;
		case 2:
			return flag_ma2;
		case 3:
			return flag_ma3;
		case 4:
			return flag_ma4;
		case 5:
			return flag_ma5;
		case 6:
			return flag_ma6;
		case 7:
			return flag_ma7;
		case 8:
			return flag_ma8;
		default:
			return true;
		}
	}

	/**
	 * An index outside 1 to 8 is ignored without error.
	 */
	public void setFlag(int i, boolean flag) {
		switch (i) {
		case 1:
			setFlag_ma1(flag);
			break;
		case 2:
			setFlag_ma2(flag);
			break;
		case 3:
			setFlag_ma3(flag);
			break;
		case 4:
			setFlag_ma4(flag);
			break;
		case 5:
			setFlag_ma5(flag);
			break;
		case 6:
			setFlag_ma6(flag);
			break;
		case 7:
			setFlag_ma7(flag);
			break;
		case 8:
			setFlag_ma8(flag);
			break;
		default:
			break;
		}
	}

	/**
	 * An index outside 1 to 8 returns 5, the same value as slot 1's default.
	 */
	public int getMa(int i) {
		switch (i) {
		case 1:
			return ma1;
		case 2:
			return ma2;
		case 3:
			return ma3;
		case 4:
			return ma4;
		case 5:
			return ma5;
		case 6:
			return ma6;
		case 7:
			return ma7;
		case 8:
			return ma8;
		default:
			return 5;
		}
	}
	
	

	public void setMa(int i, int value) {
		switch (i) {
		case 1:
			setMa1(value);
			break;
		case 2:
			setMa2(value);
			break;
		case 3:
			setMa3(value);
			break;
		case 4:
			setMa4(value);
			break;
		case 5:
			setMa5(value);
			break;
		case 6:
			setMa6(value);
			break;		
		case 7:
			setMa7(value);
			break;
		case 8:
			setMa8(value);
			break;
		default:
			break;
		}
	}

	/**
	 * Copies all eight periods and flags from data into this object through the indexed accessors
	 * and returns this for chaining; type is not copied, so the object keeps its own storage slot,
	 * and data must not be null.
	 */
	public MaSettingData clone(MaSettingData data) {
		for (int i = 1; i <= MA_COUNT; i++) {
			setMa(i, data.getMa(i));
			setFlag(i, data.getFlag(i));
		}
		return this;
	}

	/**
	 * Takes the maximum pairwise over all eight periods, whether or not the slot is enabled; with
	 * the defaults 5, 10, 20, 30, 60, 120, 250, 90 the result is 250.
	 */
	public int getMaxValue() {
		int max0 = Math.max(getMa1(), getMa2());
		int max1 = Math.max(getMa3(), getMa4());
		int max2 = Math.max(getMa5(), getMa6());
		int max3 = Math.max(getMa7(), getMa8());
		return Math.max(Math.max(max0, max1), Math.max(max2, max3));
	}
	
	/**
	 * Writes under this object's type, so it does nothing for an object built with the no-argument
	 * constructor.
	 */
	public void save2Sp(){
		MaSettingStore.save(this);
	}

	public int getMaCount() {
		return MA_COUNT;
	}
}
