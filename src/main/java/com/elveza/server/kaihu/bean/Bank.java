/*
 * Describes a bank that can be bound, with codes, names, binding and signing settings, a display
 * order and a recommended flag, and lets it travel as an Android Parcelable. writeToParcel and
 * CREATOR.createFromParcel are a pair that must handle exactly the same fields in the same
 * sequence, because a Parcel stores no field names. compareTo orders banks by SortNum ascending,
 * so a sorted list follows that number.
 */
package com.elveza.server.kaihu.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

public class Bank implements Parcelable, Comparable<Bank> {
	private String BankCode;
	private String BankName;
	private String BankFullName;

	private int BindType;
	private byte IsPwd;
	private String Bref;
	private String BrefNet;
	private int SortNum;
	private String ImgUrl;
	private String SignInfo;
	private int SignType;
	private int CONDITIONFLAG;
	private boolean IsRecommended;


	public String getBankCode() {
		return BankCode;
	}

	public void setBankCode(String value) {
		this.BankCode = value;
	}

	public String getBankFullName() {
		return BankFullName;
	}

	public void setBankFullName(String value) {
		this.BankFullName = value;
	}

	public String getBankName() {
		return BankName;
	}

	public void setBankName(String value) {
		this.BankName = value;
	}

	public int getBindType() {
		return BindType;
	}

	public void setBindType(int value) {
		this.BindType = value;
	}

	public String getBref() {
		return Bref;
	}

	public void setBref(String value) {
		this.Bref = value;
	}

	public String getBrefNet() {
		return BrefNet;
	}

	public void setBrefNet(String value) {
		this.BrefNet = value;
	}

	public int getCONDITIONFLAG() {
		return CONDITIONFLAG;
	}

	public void setCONDITIONFLAG(int value) {
		this.CONDITIONFLAG = value;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String value) {
		this.ImgUrl = value;
	}

	public byte getIsPwd() {
		return IsPwd;
	}

	public void setIsPwd(byte value) {
		this.IsPwd = value;
	}

	public String getSignInfo() {
		return SignInfo;
	}

	public void setSignInfo(String value) {
		this.SignInfo = value;
	}

	public int getSignType() {
		return SignType;
	}

	public void setSignType(int value) {
		this.SignType = value;
	}

	public int getSortNum() {
		return SortNum;
	}

	public void setSortNum(int value) {
		this.SortNum = value;
	}

	public boolean isRecommended() {
		return IsRecommended;
	}

	public void setRecommended(boolean isRecommended) {
		IsRecommended = isRecommended;
	}

	@Override
	public String toString() {
		return "Bank{" +
				"BankCode='" + BankCode + '\'' +
				", BankName='" + BankName + '\'' +
				", BankFullName='" + BankFullName + '\'' +
				", BindType=" + BindType +
				", IsPwd=" + IsPwd +
				", Bref='" + Bref + '\'' +
				", BrefNet='" + BrefNet + '\'' +
				", SortNum=" + SortNum +
				", ImgUrl='" + ImgUrl + '\'' +
				", SignInfo='" + SignInfo + '\'' +
				", SignType=" + SignType +
				", CONDITIONFLAG=" + CONDITIONFLAG +
				", IsRecommended=" + IsRecommended +
				'}';
	}


	/**
	 * Rebuilds a Bank by assigning its private fields directly in write order; a new field has to
	 * be added at the same position on both sides, or every later value lands in the wrong field.
	 */
	public static final Parcelable.Creator<Bank> CREATOR = new Creator<Bank>() {
		@Override
		public Bank[] newArray(int size) {
			return new Bank[size];
		}

		@Override
		public Bank createFromParcel(Parcel in) {
			Bank bank = new Bank();
			bank.BankCode = in.readString();
			bank.BankName = in.readString();
			bank.BankFullName = in.readString();
			bank.BindType = in.readInt();
			bank.IsPwd = in.readByte();
			bank.Bref = in.readString();
			bank.BrefNet = in.readString();
			bank.SortNum = in.readInt();
			bank.ImgUrl = in.readString();
			bank.SignInfo = in.readString();
			bank.SignType = in.readInt();
			bank.CONDITIONFLAG = in.readInt();
			// The boolean travels as an int: 1 maps back to true and any other value, such as the
			// 0 written for false, maps to false.
			bank.IsRecommended = in.readInt() == 1;
			return bank;
		}
	};

	@Override
	public int compareTo(@NonNull Bank bank) {
		// Returns 1, 0 or -1 by comparing the ints instead of subtracting them, so widely
		// separated values cannot overflow; e.g. SortNum 3 against 7 gives -1, placing this bank
		// first.
		return getSortNum() > bank.getSortNum() ? 1:(getSortNum() == bank.getSortNum() ? 0: -1);
	}

	@Override
	public int describeContents() {
		// 0 because no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(BankCode);
		dest.writeString(BankName);
		dest.writeString(BankFullName);
		dest.writeInt(BindType);
		dest.writeByte(IsPwd);
		dest.writeString(Bref);
		dest.writeString(BrefNet);
		dest.writeInt(SortNum);
		dest.writeString(ImgUrl);
		dest.writeString(SignInfo);
		dest.writeInt(SignType);
		dest.writeInt(CONDITIONFLAG);
		dest.writeInt(IsRecommended ? 1: 0);
	}
}
