/*
 * Models one row of a stock pool list with three display columns: price, rate and a fourth column
 * chosen by type. Setters keep each raw integer beside its formatted string. refreshData builds
 * the column texts and colors from these values, so it must run after they are set. Highlighting
 * comes from the constructor's price check or from needChangeBG, which compares against a per-code
 * cache of earlier values and updates it.
 */
package com.elveza.android.bean.stocktable;

import quote.format.PriceFormatter;
import quote.format.ChangeColors;

import com.elveza.android.base.R;
import com.elveza.android.util.LogManager.LoggerFactory;
import com.elveza.android.util.LogManager.Logger2;

import java.math.BigDecimal;
import java.util.Hashtable;

public class ChooseStockInfo implements StockPoolInfoIntf {

	private String code;
	private String name;
	private String date;
	private String dtime;// 时间
	private String reportDate;
	private String price;
	private String rate;
	private String netChg;
	private String netInflow;
	private String count;
	// 字段数值类型int
	private int intRate;
	private int intNetInflow;
	private int intNetChg;
	private int intPrice;

	private String stockNumber;

	private int type;
	private int intYesterdayPrice;// 昨收

	private final String COUNT_UNIT = "次";
	private final String TEN_THOUSAND = "万";
	private final String ONE_HUNDRED_MILLION = "亿";

	/**
	 * One flag per display column, read by getBackColor.
	 */
	private boolean[] hasChanged = { false, false, false };
	private int[] mColor = new int[3];
	private String[] mData = { "", "", "" };
	private final String SMALL = "small";
	private final String BIG = "big";
	private String forthHeaderTextSize = SMALL;

	private final String EMPTY = "—";

	private Logger2 log4j = LoggerFactory.getLogger("ChooseStockInfo");

	public ChooseStockInfo() {

	}

	/**
	 * A null or different oldPrice marks all three columns as changed. The code is aStockNumber
	 * without its first two characters, and it stays null when aStockNumber has two or fewer.
	 */
	public ChooseStockInfo(String aStockNumber, String aStockName, int aType, int aPrice, int aRate, int aNetChg, int aYesterdayPrice, byte decimals, Integer oldPrice) {

		if ((oldPrice == null) || (aPrice != oldPrice.intValue())) {
			hasChanged[0] = (this.hasChanged[1] = this.hasChanged[2] = true);
		}

		if (aStockNumber.length() > 2) {
			code = aStockNumber.substring(2);
		}

		setType(aType);
		setStockNumber(aStockNumber);
		setName(aStockName);
		setPrice(aPrice, decimals);
		setRate(aRate, decimals);
		setNetChg(aNetChg, decimals);
		setIntYesterdayPrice(aYesterdayPrice);

	}

	public int getIntYesterdayPrice() {
		return intYesterdayPrice;
	}

	public void setIntYesterdayPrice(int aYesterdayPrice) {
		intYesterdayPrice = aYesterdayPrice;
	}

	/**
	 * 类型，决定第四列显示的数据
	 */
	public int getType() {
		return this.type;
	}

	public void setType(int t) {
		this.type = t;
	}

	@Override
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String d) {
		date = convertDate(d);
	}

	public String getDtime() {
		// Dots become dashes, so "a.b" gives "a-b"; dtime must be set before this is read.
		return dtime.replaceAll("\\.", "-");
	}

	public void setDtime(String dtime) {
		this.dtime = dtime;
	}

	public String getReportDate() {
		return reportDate;
	}

	public void setReportDate(String reportDate) {
		this.reportDate = convertDate(reportDate);
	}

	/**
	 * 次数的整数值
	 */
	public int getIntCount() {
		// Throws NumberFormatException when count is null or not an integer.
		return Integer.parseInt(count);
	}

	public String getCount() {
		return count + COUNT_UNIT;
	}

	/**
	 * 返回int形式的净流入额的数据
	 * 
	 * @return
	 */
	public int getIntNetInflow() {
		return intNetInflow;
	}

	public void setIntNetInflow(int intNetInflow) {
		this.intNetInflow = intNetInflow;
		// Keeps the formatted text in step with the raw value used for coloring and change checks.
		netInflow = formatNetInflow(intNetInflow);
	}

	public String getNetInflow() {
		// When the price is shown as the empty marker, the net inflow is hidden as well.
		if (price.equals(EMPTY)) {
			return EMPTY;
		}
		return netInflow;
	}

	public void setNetInflow(String netInflow) {
		this.netInflow = netInflow;
	}

	public void setCount(String count) {
		this.count = count;
	}

	/**
	 * 现价
	 */

	public String getPrice() {
		return price;
	}

	/**
	 * 现价的原始整数值
	 * 
	 * @return
	 */
	public int getIntPrice() {
		return intPrice;
	}

	public void setPrice(int intPrice, int d) {
		this.intPrice = intPrice;
		this.price = PriceFormatter.formatPrice(intPrice, d);
	}

	public String getRate() {
		return rate;
	}

	public void setRate(int intRate, int d) {
		this.intRate = intRate;
		this.rate = PriceFormatter.formatChange(intRate, d);
	}

	public String getNetChg() {
		return netChg;
	}

	public void setNetChg(int intNetChg, int d) {
		this.intNetChg = intNetChg;
		this.netChg = PriceFormatter.formatChange(intNetChg, d);
	}

	public boolean isHasChanged(int index) {
		return hasChanged[index];
	}

	public void setHasChanged(boolean b, int index) {
		hasChanged[index] = b;
	}

	// 4列头部字号
	public String getForthHeaderTextSize() {
		return forthHeaderTextSize;
	}

	public void setForthHeaderTextSize(String forthHeaderTextSize) {
		this.forthHeaderTextSize = forthHeaderTextSize;
	}

	@Override
	public String toString() {
		return "code:" + code + " bg has changed?:" + hasChanged[0] + " " + hasChanged[1]+ " " + hasChanged[2]+"\n";
	}

	@Override
	public int getColor(int index) {
		return mColor[index];
	}

	@Override
	public String getInfo(int index) {
		return mData[index];
	}

	@Override
	public void setInfo(int index, String info) {
		// Indexes at or beyond the three columns are ignored.
		if (index < getLength()) {
			mData[index] = info;
		}
	}

	@Override
	public int getLength() {
		// 固定为3个字段
		return 3;
	}

	@Override
	public void refreshData() {
		// Rebuilds both arrays, so earlier setInfo edits are replaced.
		mData = new String[] {getPrice(), getRate(), getForthData() };
		mColor = new int[] { -1, -1, -1 };
		double isRise = 0;
		try {
			// An unparsable rate leaves isRise at 0, so both columns keep -1.
			isRise = Double.valueOf(getRate());
		} catch (Exception e) {

		}
		if (isRise > 0) {
			mColor[0] = -65536;
			mColor[1] = -65536;
		} else if (isRise < 0) {
			mColor[0] = -16711936;
			mColor[1] = -16711936;
		}

		// For type -1, the price color follows the raw price against yesterday's close, replacing
		// the rate-based color of column 0, and column 2 follows intNetChg.
		if (type == -1) {
			forthHeaderTextSize = BIG;
			if (intPrice - intYesterdayPrice > 0) {// 用原始数据比较
				mColor[0] = -65536;
			} else if (intPrice - intYesterdayPrice < 0) {
				mColor[0] = -16711936;
			} else {
				mColor[0] = -1;
			}
			if (intNetChg > 0) {
				mColor[2] = -65536;
			} else if (intNetChg < 0) {
				mColor[2] = -16711936;
			} else {
				mColor[2] = -1;
			}
		}

		if (type == 0) {
			forthHeaderTextSize = SMALL;
		} else if (type == 2) {
			forthHeaderTextSize = BIG;
			if (!price.equals(EMPTY)) {// 净流入不显示时不用变色
				// A zero net inflow takes the else branch and gets the same color as an outflow.
				if (intNetInflow > 0)
					mColor[2] = -65536;
				else
					mColor[2] = -16711936;
			}
		} else if (type != -1) {
			// Types -1 and 2 use the big header size; every other type uses small.
			forthHeaderTextSize = SMALL;
		}
	}

	@Override
	public int getBackColor(int index) {
		return hasChanged[index] ? ChangeColors.getChangeColor() : 0;
	}

	@Override
	public void setBackColor(int index, int color) {
	}

	@Override
	public int getLayoutID() {
		return R.layout.list_row_choose_stock;
	}

	/**
	 * 字符串转double
	 * 
	 * @param str
	 * @return
	 */
	private double toNum(String str) {
		// Any parse failure, null included, is logged and yields 0.0.
		double parseDouble = 0.0;
		try {
			parseDouble = Double.parseDouble(str);
		} catch (Exception ex) {
			log4j.error("ChooseStockInfo", ex, ex);
		}
		return parseDouble;
	}

	public double getPriceNum() {
		return toNum(price);
	}

	public double getRateNum() {
		return toNum(rate);
	}

	/**
	 * 格式化Date
	 * 
	 * @param string
	 * @return
	 */
	private String convertDate(String string) {
		if (string != null) {
			// Eight characters become three dash-joined pairs after the first two, so 20123456
			// gives 12-34-56. Ten characters lose their first two, and other lengths and null pass
			// through unchanged.
			if (string.length() == 8) {
				return string.substring(2, 4) + "-" + string.substring(4, 6) + "-" + string.substring(6, 8);
			} else if (string.length() == 10) {
				return string.substring(2);
			}
		}
		return string;
	}

	public String getForthData() {
		// Unknown types fall back to the date, the same as type 0.
		switch (type) {
		case 0:
			return getDate();
		case 1:
			return getDtime();
		case -1:
			return getNetChg();
		case 7:
			return getReportDate();
		case 2:
			return getNetInflow();
		case 6:
			return getCount();
		default:
			break;
		}
		return getDate();
	}

	public static void main(String[] args) {
		String string = "20123456";
		System.out.println(string.substring(2, 4) + "-" + string.substring(4, 6) + "-" + string.substring(6, 8));
	}

	/**
	 * 把原始净流入数据格式化为具体数值
	 */
	private String formatNetInflow(int netInflow) {

		String netText = "";
		// The raw value is counted in 万: below 10000 it is shown with that unit, otherwise it is
		// divided by 10000 and shown in 亿.
		if (Math.abs(netInflow) < 10000) {
			netText = netInflow + TEN_THOUSAND;
		} else {
			java.math.BigDecimal decimal = new java.math.BigDecimal(netInflow / 10000.000);
			// Scale 3 with rounding mode 4 (ROUND_HALF_UP), then the substring cuts the text to
			// four significant digits. Example: 123456 gives 12.346 with precision 5, one
			// character is dropped, so the result is 12.34亿. The quotient is at least 1, so
			// precision is at least 4 and the cut is never negative.
			decimal = decimal.setScale(3, 4);
			String netStr = decimal.toString();
			netText = netStr.substring(0, netStr.length() - (decimal.precision() - 4));
			netText = netText + ONE_HUNDRED_MILLION;
		}
		return netText;
	}

	/**
	 * A null cache is replaced by a local table, so nothing is remembered between calls. Without
	 * an earlier entry the flags keep their current values, and a new zeroed entry is stored.
	 */
	public void needChangeBG(Hashtable<String, int[]> cache) {

		if (cache == null) {
			cache = new Hashtable<String, int[]>();
		}

		int[] oldValue = cache.get(this.code);
		if (oldValue != null) {
			this.hasChanged[0] = (oldValue[0] != this.intPrice);
			this.hasChanged[1] = (oldValue[1] != this.intRate);
			// 仅 type 0 和 2 比较第三列
			if(this.type==0){
				this.hasChanged[2] = (oldValue[2] != this.intNetChg);
			}else if(this.type==2){
				this.hasChanged[2] = (oldValue[2] != this.intNetInflow);
			}else{
				this.hasChanged[2] =false;
			}
		} else {
			oldValue = new int[3];
		}
		// The stored array is updated in place and put back under this code. For types other than
		// 0 and 2, slot 2 keeps its old value.
		oldValue[0] = this.intPrice;
		oldValue[1] = this.intRate;
		// 仅 type 0 和 2 记录第三列
		if (this.type == 0) {
			oldValue[2] = this.intNetChg;
		} else if (this.type == 2) {
			oldValue[2] = this.intNetInflow;
		}
		cache.put(this.code, oldValue);
	}

	/**
	 * @return the stockNumber
	 */
	public String getStockNumber() {
		return stockNumber;
	}

	/**
	 * @param stockNumber
	 *            the stockNumber to set
	 */
	public void setStockNumber(String stockNumber) {
		this.stockNumber = stockNumber;
	}

}
