/*
 * Holds one position record mapped by Gson, binding each server key to a String field through
 * @SerializedName, so quantities, prices and ratios arrive and stay as unparsed text. Besides
 * plain accessors, it derives an integer currency code from the currency string and caches it in
 * hblxValue, which setHblxValue can also overwrite directly. The class is Serializable and the
 * cache field is not transient, so a computed or assigned code travels with the object.
 */
package com.elveza.service.hk.trade.bean;

import com.elveza.service.hk.trade.common.HkTradeDict;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Position implements Serializable {

	/**
	 * Values such as the quantities and prices below are kept exactly as the JSON string. A
	 * missing key leaves the field null, and no numeric check happens here.
	 */
	@SerializedName("Jysc")
	private String mJysc;//市场
	@SerializedName("Zqdm")
	private String mZqdm;//证券代码
	@SerializedName("Zqmc")
	private String mZqmc;//证券名称
	@SerializedName("Zqsl")
	private String mZqsl;//证券数量
	@SerializedName("Kysl")
	private String mKysl;//可卖数量
	@SerializedName("Djsl")
	private String mDjsl;//冻结数量
	@SerializedName("Hblx")
	private String mHblx;//币种
	@SerializedName("Cbjg")
	private String mCbjg;//成本价格
	@SerializedName("Ykbl")
	private String mYkbl;//盈亏比例
	@SerializedName("Ljyk")
	private String mLjyk;//累计盈亏
	@SerializedName("Zxsz")
	private String mZxsz;//最新市值
	@SerializedName("Zxjg")
	private String mZxjg;//最新价格
	@SerializedName("Cwbl")
	private String mCwbl;//仓位比例
	@SerializedName("Zccsl")
	private String mZccsl;//最大持仓数
	@SerializedName("Dwc")
	private String mDwc;//地委托单位
	@SerializedName("Zqjtmc")
	private String mZqjtmc;//证券简体名称
	@SerializedName("Gdzh")
	private String mGdzh;//股东账号
	@SerializedName("Gtzjzh")
	private String mGtzjzh;
	@SerializedName("Zjzh")
	private String mZjzh;//子记专户
	@SerializedName("Cbj")
	private String mCbj;//成本价
	@SerializedName("Whmcsl")
	private String mWhmcsl;//未成交卖出证券数量（同方向未成交均计入，包括普通和两融等交易类型）
	@SerializedName("Whmrsl")
	private String mWhmrsl;//未成交买入证券数量（同方向未成交均计入，包括普通和两融等交易类型）
	@SerializedName("Hbmrsl")
	private String mHbmrsl;//可买证券数量（币种维度，根据权限设置计算）
	@SerializedName("Hbmcsl")
	private String mHbmcsl;//可卖证券数量（币种维度，根据权限设置计算）
	@SerializedName("Gsbz")
	private String mGsbz;//公司标志
	@SerializedName("Bzjje")
	private String mBzjje;//保证金金额
	@SerializedName("Bzjbl")
	private String mBzjbl;//保证金比例
	@SerializedName("Mrjj")
	private String mMrjj;//买入均价
	@SerializedName("Zssj")
	private String mZssj;//最新数据
	@SerializedName("Dryk")
	private String mDryk;//当日盈亏

	/**
	 * Cached currency code, where -1 means not yet computed. getHblxValue fills it lazily, and 0,
	 * 1, 2 and 3 are the values getHblxIntValue can store.
	 */
	private int hblxValue = -1;

	public String getmJysc() {
		return mJysc;
	}

	public void setmJysc(String mJysc) {
		this.mJysc = mJysc;
	}

	public String getmZqdm() {
		return mZqdm;
	}

	public void setmZqdm(String mZqdm) {
		this.mZqdm = mZqdm;
	}

	public String getmZqmc() {
		return mZqmc;
	}

	public void setmZqmc(String mZqmc) {
		this.mZqmc = mZqmc;
	}

	public String getmZqsl() {
		return mZqsl;
	}
	public void setmZqsl(String mZqsl) {
		this.mZqsl = mZqsl;
	}

	public String getmKysl() {
		return mKysl;
	}

	public void setmKysl(String mKysl) {
		this.mKysl = mKysl;
	}

	public String getmDjsl() {
		return mDjsl;
	}

	public void setmDjsl(String mDjsl) {
		this.mDjsl = mDjsl;
	}

	public String getmHblx() {
		return mHblx;
	}

	public void setmHblx(String mHblx) {
		this.mHblx = mHblx;
	}

	public String getmCbjg() {
		return mCbjg;
	}

	public void setmCbjg(String mCbjg) {
		this.mCbjg = mCbjg;
	}

	public String getmYkbl() {
		return mYkbl;
	}

	public void setmYkbl(String mYkbl) {
		this.mYkbl = mYkbl;
	}

	public String getmLjyk() {
		return mLjyk;
	}

	public void setmLjyk(String mLjyk) {
		this.mLjyk = mLjyk;
	}

	public String getmZxsz() {
		return mZxsz;
	}
	public void setmZxsz(String mZxsz) {
		this.mZxsz = mZxsz;
	}

	public String getmZxjg() {
		return mZxjg;
	}

	public void setmZxjg(String mZxjg) {
		this.mZxjg = mZxjg;
	}

	public String getmCwbl() {
		return mCwbl;
	}

	public void setmCwbl(String mCwbl) {
		this.mCwbl = mCwbl;
	}

	public String getmZccsl() {
		return mZccsl;
	}

	public void setmZccsl(String mZccsl) {
		this.mZccsl = mZccsl;
	}

	public String getmDwc() {
		return mDwc;
	}

	public void setmDwc(String mDwc) {
		this.mDwc = mDwc;
	}

	public String getmZqjtmc() {
		return mZqjtmc;
	}
	public void setmZqjtmc(String mZqjtmc) {
		this.mZqjtmc = mZqjtmc;
	}

	public String getmGdzh() {
		return mGdzh;
	}

	public void setmGdzh(String mGdzh) {
		this.mGdzh = mGdzh;
	}

	public String getmGtzjzh() {
		return mGtzjzh;
	}

	public void setmGtzjzh(String mGtzjzh) {
		this.mGtzjzh = mGtzjzh;
	}

	public String getmZjzh() {
		return mZjzh;
	}

	public void setmZjzh(String mZjzh) {
		this.mZjzh = mZjzh;
	}

	public String getmCbj() {
		return mCbj;
	}

	public void setmCbj(String mCbj) {
		this.mCbj = mCbj;
	}

	public String getmWhmcsl() {
		return mWhmcsl;
	}

	public void setmWhmcsl(String mWhmcsl) {
		this.mWhmcsl = mWhmcsl;
	}

	public String getmWhmrsl() {
		return mWhmrsl;
	}

	public void setmWhmrsl(String mWhmrsl) {
		this.mWhmrsl = mWhmrsl;
	}

	public String getmHbmrsl() {
		return mHbmrsl;
	}

	public void setmHbmrsl(String mHbmrsl) {
		this.mHbmrsl = mHbmrsl;
	}

	public String getmHbmcsl() {
		return mHbmcsl;
	}

	public void setmHbmcsl(String mHbmcsl) {
		this.mHbmcsl = mHbmcsl;
	}

	public String getmGsbz() {
		return mGsbz;
	}

	public void setmGsbz(String mGsbz) {
		this.mGsbz = mGsbz;
	}

	public String getmBzjje() {
		return mBzjje;
	}

	public void setmBzjje(String mBzjje) {
		this.mBzjje = mBzjje;
	}

	public String getmBzjbl() {
		return mBzjbl;
	}

	public void setmBzjbl(String mBzjbl) {
		this.mBzjbl = mBzjbl;
	}

	public String getmMrjj() {
		return mMrjj;
	}

	public void setmMrjj(String mMrjj) {
		this.mMrjj = mMrjj;
	}

	public String getmZssj() {
		return mZssj;
	}

	public void setmZssj(String mZssj) {
		this.mZssj = mZssj;
	}

	public String getmDryk() {
		return mDryk;
	}

	public void setmDryk(String mDryk) {
		this.mDryk = mDryk;
	}

	/**
	 * Stores the code as given with no range check. Passing -1 makes the next getHblxValue
	 * recompute from mHblx, and any other value is returned as is.
	 */
	public void setHblxValue(int hblxValue) {
		this.hblxValue = hblxValue;
	}

	@Override
	public String toString() {
		// Includes the cached hblxValue, so the output shows -1 until getHblxValue or setHblxValue
		// has run.
		return "Position{" +
				"mJysc='" + mJysc + '\'' +
				", mZqdm='" + mZqdm + '\'' +
				", mZqmc='" + mZqmc + '\'' +
				", mZqsl='" + mZqsl + '\'' +
				", mKysl='" + mKysl + '\'' +
				", mDjsl='" + mDjsl + '\'' +
				", mHblx='" + mHblx + '\'' +
				", mCbjg='" + mCbjg + '\'' +
				", mYkbl='" + mYkbl + '\'' +
				", mLjyk='" + mLjyk + '\'' +
				", mZxsz='" + mZxsz + '\'' +
				", mZxjg='" + mZxjg + '\'' +
				", mCwbl='" + mCwbl + '\'' +
				", mZccsl='" + mZccsl + '\'' +
				", mDwc='" + mDwc + '\'' +
				", mZqjtmc='" + mZqjtmc + '\'' +
				", mGdzh='" + mGdzh + '\'' +
				", mGtzjzh='" + mGtzjzh + '\'' +
				", mZjzh='" + mZjzh + '\'' +
				", mCbj='" + mCbj + '\'' +
				", mWhmcsl='" + mWhmcsl + '\'' +
				", mWhmrsl='" + mWhmrsl + '\'' +
				", mHbmrsl='" + mHbmrsl + '\'' +
				", mHbmcsl='" + mHbmcsl + '\'' +
				", mGsbz='" + mGsbz + '\'' +
				", mBzjje='" + mBzjje + '\'' +
				", mBzjbl='" + mBzjbl + '\'' +
				", mMrjj='" + mMrjj + '\'' +
				", mZssj='" + mZssj + '\'' +
				", mDryk='" + mDryk + '\'' +
				", hblxValue=" + hblxValue +
				'}';
	}

	/**
	 * Computes on first use only, so once a code other than -1 is stored, a later setmHblx no
	 * longer changes the result. For example, with mHblx equal to the hblx_usd label, the first
	 * call stores and returns 2. Changing mHblx to the hblx_hkd label afterwards still returns 2
	 * unless setHblxValue(-1) is called first.
	 */
	public int getHblxValue() {
		if(hblxValue == -1) {
			return getHblxIntValue(this);
		}
		return hblxValue;
	}

	// 根据币种计算并缓存币种值
	private int getHblxIntValue(Position position) {
		// Defaults to 0, so a currency string matching none of the three labels is cached as 0.
		// Because equals is called on the dictionary label, a null mHblx simply fails each
		// comparison.
		hblxValue = 0;
		if(position == null) {
			hblxValue = 0;
		}else if(HkTradeDict.hblx_hkd.getLabel().equals(position.getmHblx())) {
			hblxValue = 1;
		}else if(HkTradeDict.hblx_usd.getLabel().equals(position.getmHblx())) {
			hblxValue = 2;
		}else if(HkTradeDict.hblx_cny.getLabel().equals(position.getmHblx())) {
			hblxValue = 3;
		}
		// Returns the value just written to the field, so the caller and the cache agree.
		return hblxValue;
	}
}
