/*
 * Carries a fund code and a customer name, filled either by Gson through the SerializedName keys
 * or from a Parcel. The getters are read-only and there are no setters.
 */
package com.elveza.server.kaihu.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GainedAccount implements Parcelable{
	@SerializedName("FundCode")
	private String mFundCode;
	@SerializedName("CustName")
	private String mCustName;

	public String getmFundCode() {
		return mFundCode;
	}

	public String getmCustName() {
		return mCustName;
	}

	private GainedAccount(String fundCode, String custName){
		this.mFundCode = fundCode;
		this.mCustName = custName;
	}

	public GainedAccount() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(mFundCode);
		out.writeString(mCustName);
	}


	public static final Parcelable.Creator CREATOR = new Creator() {
		@Override
		public GainedAccount[] newArray(int size) {
			return new GainedAccount[size];
		}

		@Override
		public GainedAccount createFromParcel(Parcel inParcel) {
			// Java evaluates arguments left to right, so the first readString becomes the fund
			// code and the second the name, matching the order writeToParcel uses.
			return new GainedAccount(inParcel.readString(), inParcel.readString());
		}
	};

}
