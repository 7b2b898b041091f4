/*
 * Holds one sector list row as display strings and colors built from raw integer quote fields. The
 * constructor compares the previous row's change fields with the new ones to mark which of the
 * first two columns to highlight. init then formats every column into the info and color arrays,
 * which the getters read by column index.
 */
package com.elveza.android.bean.stocktable;

import quote.format.PriceFormatter;
import quote.format.ChangeColors;

import com.elveza.android.util.ValueFormatter;

public class BKListInfo implements IAnnouncementInfo {
	private String code;
	private String name;
	private String rate;
	private String rate3day;
	private String change;
	private String change3day;
	private String currentPrice;
	private String totalMoney;
	private String upCount;
	private String downCount;
	private String topStock;
	private String vol;
	private String mTotalShiZhi;
	private String mLiuTongShiZhi;

	private boolean hasAnnouncement;

	/**
	 * Holds the last raw ZAF and ZAF3D values. A later row gets them through getChangeFields,
	 * which hands out this array itself, not a copy.
	 */
	private int[] changeFields = new int[2];

	private int[] color = new int[12];

	private String[] info = new String[12];

	/**
	 * Sized from changeFields, which must be declared first so its length is set when this
	 * initializer runs.
	 */
	private boolean[] hasChanged = new boolean[changeFields.length];

	public BKListInfo(String code, String name, byte decimals, byte fQtSt, int ZXJ, int ZAF, int CJJE, int ZS, int DS, int ZDF, int ZJL, int ZAF3D, int CJL, int ZLZHY, String ZLZHYMC, int[] changeFields, long FMSZ, long TCSZ) {

		// Without previous values both flags stay false. Only the constructor sets them; a later
		// init call leaves them unchanged.
		if (changeFields != null) {
			this.hasChanged[0] = changeFields[0] != ZAF;
			this.hasChanged[1] = changeFields[1] != ZAF3D;
		}

		init(code, name, decimals, fQtSt, ZXJ, ZAF, CJJE, ZS, DS, ZDF, ZJL, ZAF3D, CJL, ZLZHY, ZLZHYMC, FMSZ, TCSZ);
	}

	public void init(String code, String name, byte decimals, byte fQtSt, int ZXJ, int ZAF, int CJJE, int ZS, int DS, int ZDF, int ZJL, int ZAF3D, int CJL, int ZLZHY, String ZLZHYMC, long FMSZ, long TCSZ) {
		this.changeFields[0] = ZAF;
		this.changeFields[1] = ZAF3D;

		this.name = name.trim();
		this.code = code.trim();
		this.rate = PriceFormatter.formatPercent(ZAF, decimals);
		this.rate3day = PriceFormatter.formatPercent(ZAF3D, decimals);
		this.change = PriceFormatter.formatPercent(ZDF, decimals);
		this.change3day = PriceFormatter.formatPercent(ZJL, decimals);
		this.currentPrice = PriceFormatter.formatPrice(ZXJ, decimals);
		this.totalMoney = RankingStockInfo.formatTotalMoney(CJJE);
		this.hasAnnouncement = fQtSt != 0;
		this.vol = RankingStockInfo.formatVol(code, CJL);
		this.topStock = "  " + ZLZHYMC.trim();
		mTotalShiZhi = ValueFormatter.formatTotal(FMSZ);
		mLiuTongShiZhi = ValueFormatter.formatCirculating(TCSZ);

		// Only columns 0, 1 and 6 get a rise or fall color; the rest use -1.
		this.color[0] = this.color[6] = PriceFormatter.colorFor(ZAF);
		this.color[1] = PriceFormatter.colorFor(ZAF3D);
		this.color[5] = this.color[4] = this.color[2] = this.color[3] = -1;
		this.color[9] = this.color[8] = this.color[7] = -1;
		this.color[11] = this.color[10] = -1;

		this.info[0] = this.rate;
		this.info[1] = this.rate3day;
		this.info[2] = this.topStock;
		// Shown as ZS/DS, for example 12/5. Slot 11 is never filled and stays null.
		this.info[3] = ZS + "/" + DS;
		this.info[4] = this.totalMoney;
		this.info[5] = this.vol;
		this.info[6] = this.currentPrice;
		this.info[7] = this.change;
		this.info[8] = this.change3day;
		this.info[9] = mTotalShiZhi;
		this.info[10] = mLiuTongShiZhi;
	}

	public int[] getChangeFields() {
		return this.changeFields;
	}

	@Override
	public String getCode() {
		return this.code;
	}

	public String getName() {
		return this.name;
	}

	public int getColor(int index) {
		return this.color[index];
	}

	public String getInfo(int index) {
		return this.info[index];
	}

	public int getTextSize(int index) {
		// Column 2, the topStock text, uses a smaller size than the other columns.
		return index == 2 ? 15 : 17;
	}

	public int getTextGravity(int index) {
		return 21;
	}

	public int getBackgroundColor(int index) {
		// Only the first two columns can be highlighted, and only when the constructor saw their
		// value change.
		if ((index == 0) || (index == 1)) {
			if (this.hasChanged[index]) {
				return ChangeColors.getChangeColor();
			} else {
				return 0;
			}
		}
		return 0;
	}

	@Override
	public void setHasAnnouncement(Boolean b) {
		this.hasAnnouncement = (b == null ? false : b.booleanValue());
	}

	@Override
	public boolean hasAnnouncement() {
		return this.hasAnnouncement;
	}

}
