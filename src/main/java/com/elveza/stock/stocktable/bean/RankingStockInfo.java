/*
 * Holds one row of a stock ranking table. Each constructor keeps the raw integer quote values and
 * builds display strings through NumberFormatter. It also fills a per-column colour array that
 * views read by index. The general constructors route through init, which does all formatting and
 * rise/fall colouring. The sector-ranking constructor fills only the code, name, price, rate and
 * leading-stock fields. Static helpers turn fixed-point integers, volumes, amounts and market
 * values into short text with 万, 亿 or 万亿 units.
 */
package com.elveza.stock.stocktable.bean;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.data.NumberFormatter;
import com.elveza.stock.util.StockCodeUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class RankingStockInfo
{

	private String mStockCode;
	private String mStockName;

	// 成交额
	private String mAmount;

	/**
	 * Set in init from a nonzero byte, or through setHasAnnouncement, where a null Boolean counts
	 * as false.
	 */
	protected boolean mHasAnnouncement;

	private String mChangeSpeed;
	/**
	 * No constructor fills this; it changes only through setTotalCount.
	 */
	private int mTotalCount;

	/**
	 * Stays 0 unless the constructor taking investFlag, or the setter, assigns it; init never
	 * changes it.
	 */
	private int securitiesTradingFlag = 0;


	/**
	 * 涨跌幅的数值
	 */
	private int mRateValue;

	/**
	 * 涨跌额的数值
	 */
	private int mDeltaValue;

	/**
	 * 最高价的数值
	 */
	private int maxPrice;

	/**
	 * 最低价的数值
	 */
	private int minPrice;

	private String mRate;
	private String mDelta;

	// 当前价格
	private String mCurrentPrice;
	/**
	 * Raw integer price as received; its display text is kept separately in mCurrentPrice.
	 */
	private int mPrice;
	// 总手
	private String mTotalHand;
	private String mChangeHand;
	private String mVolumeRatio;// 量比
	private String mMaxPrice;
	private String mMinPrice;

	private String mTotalShiZhi;
	private String mLiuTongShiZhi;

	// 领涨股
	private String upStockCode;
	private String upStockName;
	private String upStockRate;

	private String rate5Minute;
	private int rateValue5Minute;
	private String PE;

	/**
	 * <br>
	 * 下标意义<br>
	 * 0－白见黑无<br>
	 * 1－价格变化(价格，而且当黑色的时候,所有的内容字段颜色都改变)<br>
	 * 2－涨跌额变化<br>
	 * 3－涨跌幅变化<br>
	 * 4－总手<br>
	 * 5-成交额<br>
	 * 6-当前最高价格<br>
	 * 7-当前最低价格<br>
	 * 8-总股本不用<br>
	 * 9-流通股本不用<br>
	 * 10,11,12,13,14不用<br>
	 * 
	 */
	private int[] textColor = new int[15];

	/**
	 * True when a constructor that takes prePrice got a null prePrice or one that differs from
	 * price. The other two constructors leave it false. It drives getBackgroundColor.
	 */
	private boolean hasChanged;


	public void setCode(String stockCode)
	{
		this.mStockCode = stockCode;
	}

	public void setName(String stockName)
	{
		this.mStockName = stockName;
	}

	public String getPE()
	{
		return PE;
	}

	public void setPE(String pe)
	{
		this.PE = pe;
	}

	public String getmTotalShiZhi()
	{
		return mTotalShiZhi;
	}

	public void setmTotalShiZhi(String mTotalShiZhi)
	{
		this.mTotalShiZhi = mTotalShiZhi;
	}

	public String getmLiuTongShiZhi()
	{
		return mLiuTongShiZhi;
	}

	public void setmLiuTongShiZhi(String mLiuTongShiZhi)
	{
		this.mLiuTongShiZhi = mLiuTongShiZhi;
	}

	public String getCurrentPrice()
	{
		return mCurrentPrice;
	}

	public void setCurrentPrice(String mCurrentPrice)
	{
		this.mCurrentPrice = mCurrentPrice;
	}

	public String getDelta()
	{
		return mDelta;
	}

	public void setDelta(String mDelta)
	{
		this.mDelta = mDelta;
	}

	public String getRate()
	{
		return mRate;
	}

	public void setRate(String mRate)
	{
		this.mRate = mRate;
	}

	public int getPriceColor()
	{
		return textColor[1];
	}
	
	public int getHighPriceColor(){
		return textColor[6];
	}
	
	public int getLowPriceColor(){
		return textColor[7];
	}

	public String getVolumeRatio()
	{
		return mVolumeRatio;
	}

	public void setVolumeRatio(String mVolumeRatio)
	{
		this.mVolumeRatio = mVolumeRatio;
	}

	public String getRate5Minute()
	{
		return rate5Minute;
	}

	public int getRateValue5Minute()
	{
		return rateValue5Minute;
	}

	/**
	 * Takes no previous price, so hasChanged stays false. It passes 0 as amountValue to init. The
	 * int market values are widened to long for init.
	 */
	public RankingStockInfo(String stockCode, String stockName, byte dot, byte hasAnnouncements, int price,
			int rateValue, int deltaValue, int changeHand, int totalHand, int maxPrice, int minPrice, int changeSpeed,
			int pe, int totalShiZhi, int liuTongShiZhi)
	{
		init(stockCode, stockName, dot, hasAnnouncements, price, rateValue, deltaValue, changeHand, totalHand,
				0, maxPrice, minPrice, changeSpeed, pe, totalShiZhi, liuTongShiZhi);
		if (Boolean.FALSE)
		{
			System.out.println(Hack.class);
		}
	}

	public RankingStockInfo(String stockCode, String stockName, byte dot, byte hasAnnouncements, int price,
			int rateValue, int deltaValue, int changeHand, int totalHand, int amountValue, int maxPrice, int minPrice,
			int changeSpeed, int pe, Integer prePrice, long totalShiZhi, long liuTongShiZhi)
	{
		// The change test runs before init. A null prePrice counts as a change, so a row with no
		// earlier price is highlighted too.
		if (prePrice == null || prePrice.intValue() != price)
		{
			hasChanged = true;
		}
		init(stockCode, stockName, dot, hasAnnouncements, price, rateValue, deltaValue, changeHand, totalHand,
				amountValue, maxPrice, minPrice, changeSpeed, pe, totalShiZhi, liuTongShiZhi);
		if (Boolean.FALSE)
		{
			System.out.println(Hack.class);
		}
	}
	
	public RankingStockInfo(String stockCode, String stockName, byte dot, byte hasAnnouncements, int price,
			int rateValue, int deltaValue, int changeHand, int totalHand, int amountValue, int maxPrice, int minPrice,
			int changeSpeed, int pe, Integer prePrice, long totalShiZhi, long liuTongShiZhi,int investFlag)
	{
		if (prePrice == null || prePrice.intValue() != price)
		{
			hasChanged = true;
		}
		// Stored before init because init does not touch the trading flag. The rest matches the
		// constructor above.
		setSecuritiesTradingFlag(investFlag);
		init(stockCode, stockName, dot, hasAnnouncements, price, rateValue, deltaValue, changeHand, totalHand,
				amountValue, maxPrice, minPrice, changeSpeed, pe, totalShiZhi, liuTongShiZhi);
		if (Boolean.FALSE)
		{
			System.out.println(Hack.class);
		}
	}

	/**
	 * 板块涨幅榜构造函数
	 * 
	 * @param stockCode
	 *            板块代码
	 * @param stockName
	 *            板块名称
	 * @param stockDot
	 *            小数点之后的位数
	 * @param currentPrice
	 *            当前价格的数值
	 * @param rate
	 *            涨跌幅的数值
	 * @param upStockCode
	 *            领涨股代码
	 * @param upStockName
	 *            领涨股名称
	 * @param upStockRate
	 *            领涨股涨跌幅
	 */
	public RankingStockInfo(String stockCode, String stockName, byte stockDot, int currentPrice, int rate,
			String upStockCode, String upStockName, int upStockRate)
	{
		// Does not go through init, so delta, volume, amount, high/low, PE and market-value
		// strings stay null. stockName must be non-null because of trim.
		mStockCode = stockCode;
		mStockName = stockName.trim();
		mPrice = currentPrice;
		mRateValue = rate;
		mCurrentPrice = NumberFormatter.formatPrice(currentPrice, stockDot);
		mRate = NumberFormatter.formatRate(rate, stockDot);

		this.upStockCode = upStockCode;
		this.upStockName = upStockName;
		this.upStockRate = NumberFormatter.formatRate(upStockRate, stockDot);

		// Here the price colour comes from the sign of the rate, not from a delta as in init. Slot
		// 3 holds the leading stock's rate colour.
		textColor[1] = NumberFormatter.getRiseFallColor(rate);
		textColor[3] = NumberFormatter.getRiseFallColor(upStockRate);
		if (Boolean.FALSE)
		{
			System.out.println(Hack.class);
		}
	}

	/**
	 * Public, so it can be called again to refresh a row. It does not reset hasChanged or
	 * securitiesTradingFlag. stockName must be non-null, and textColor must have at least 8 slots.
	 */
	public void init(final String stockCode, String stockName, byte dot, byte hasAnnouncements, int price, int rateValue,
			int deltaValue, int changeHand, int totalHand, int amountValue, int maxPrice, int minPrice,
			int changeSpeed, int pe, long totalShiZhi, long liuTongShiZhi)
	{

		mStockCode = stockCode;
		mStockName = stockName.trim();
		mPrice = price;
		mRateValue = rateValue;
		mDeltaValue = deltaValue;
		this.maxPrice = maxPrice;
		this.minPrice = minPrice;

		mCurrentPrice = NumberFormatter.formatPrice(price, dot);
		// Codes flagged by StockCodeUtil read rateValue as having two implied decimals, e.g. 1234
		// gives "12.34". Others use dot places, then round to two when dot exceeds 2, e.g. 1234
		// with dot 3 gives "1.234" and then "1.23".
		mRate = StockCodeUtil.useTwoDecimalRate(stockCode) ? formatWithTwoDecimal(rateValue, price, 2)
				: formatWithTwoDecimal(rateValue, price, dot);
		// Delta, turnover and change speed all use the same dot as the price.
		mDelta = NumberFormatter.formatLong((long) deltaValue, (int) dot);
		// totalHand is widened to long; formatVol picks its unit from the digit count.
		mTotalHand = formatVol(stockCode, totalHand);
		// -1 表示成交额无效
		if (amountValue == -1)
		{
			mAmount = NumberFormatter.INVALID_TEXT;
		}
		else
		{
			mAmount = NumberFormatter.formatAmount(amountValue);
		}
		mMaxPrice = NumberFormatter.formatPrice(maxPrice, dot);
		mMinPrice = NumberFormatter.formatPrice(minPrice, dot);
		mChangeHand = NumberFormatter.formatLong((long) changeHand, (int) dot);
		setChangeSpeed(NumberFormatter.formatLong((long) changeSpeed, (int) dot));
		// PE is formatted like a price, with dot decimal places.
		PE = NumberFormatter.formatPrice(pe, dot);
		mTotalShiZhi = NumberFormatter.formatTotalMarketValue(totalShiZhi);
		mLiuTongShiZhi = NumberFormatter.formatCirculatingValue(liuTongShiZhi);
		// 是否有公告
		mHasAnnouncement = hasAnnouncements != 0;

		// The previous close is rebuilt from the current price and delta. Example: price 1050 and
		// delta 50 give 1000, so a high of 1080 is coloured against 1000.
		int yesterdayPrice = price - deltaValue;

		int color = NumberFormatter.getRiseFallColor(deltaValue);
		// Price, delta and rate columns share the colour from the sign of deltaValue. Slot 5 is
		// cleared, and slot 4 keeps whatever it held.
		textColor[3] = textColor[2] = textColor[1] = color;
		textColor[5] = 0;
		// 最高
		textColor[6] = NumberFormatter.getCompareColor(maxPrice, yesterdayPrice);
		// 最低
		textColor[7] = NumberFormatter.getCompareColor(minPrice, yesterdayPrice);
		// 换手不需要涂色
	}

	/*
	 * 获得代码
	 */
	public String getCode()
	{
		return mStockCode;
	}

	/*
	 * 获得名字
	 */
	public String getName()
	{
		return mStockName;
	}

	/*
	 * 得到一个参数的颜色
	 */
	public int getColor(int colorIdx)
	{
		// Any failing lookup returns 0, such as a negative or too-large index or a null array,
		// because the exception is swallowed.
		int color = 0;
		try
		{
			color = textColor[colorIdx];
		}
		catch (Exception e)
		{

		}
		return color;
	}

	public void setColor(int index, int value)
	{
		// Indexes at or past the array length are ignored. A negative index still throws, since
		// only the upper bound is checked.
		if (textColor == null)
		{
			return;
		}
		if (index < textColor.length)
		{
			textColor[index] = value;
		}
	}

	public void setColor(int[] colorList)
	{
		// Keeps the caller's array itself, so later setColor(index) calls and init write into it.
		textColor = colorList;
	}

	public void setPrice(int cPrice)
	{
		// Only the raw price changes; mCurrentPrice and the colours are not recomputed.
		mPrice = cPrice;
	}

	/**
	 * 获取当前最新价
	 * @return
	 */
	public int getPrice()
	{
		return mPrice;
	}

	public int getRateValue()
	{
		return mRateValue;
	}

	public int getDeltaValue()
	{
		return mDeltaValue;
	}

	public int getMaxPrice()
	{
		return maxPrice;
	}

	public int getMinPrice()
	{
		return minPrice;
	}

	/**
	 * 股票当前是否有公告
	 * @return
	 */
	public boolean hasAnnouncement()
	{
		return mHasAnnouncement;
	}

	public void setHasAnnouncement(Boolean hasAnnouncement)
	{
		mHasAnnouncement = (hasAnnouncement == null ? false : hasAnnouncement.booleanValue());
	}

	/**
	 * 得到背景色
	 * @return
	 */
	public int getBackgroundColor(int colorIdx)
	{
		// 目前只对当前价格和涨跌幅设置背景色
		return (colorIdx > 0 && colorIdx < 4) ? getBackgroundColor() : 0;
	}

	/**
	 * Returns a fixed nonzero colour constant when the price changed, else 0. The indexed variant
	 * above passes this through only for slots 1 to 3.
	 */
	public int getBackgroundColor()
	{
		return hasChanged ? -16777110 : 0;
	}

	public boolean hasChanged()
	{
		return hasChanged;
	}

	/**
	 * 格式化成交额<br>
	 * <= 0 -- "--"<br>
	 * < 10000 -- xxxy-- "0xxxy"<br>
	 * < 100000000 -- xx.xxy -- "xx.xx亿"<br>
	 * > 100000000 -- xxxx亿
	 * @param totalMoney
	 * @return
	 */
	protected static String formatTotalMoney(int totalMoney)
	{
		// The branch is picked by the decimal digit count. 1234 gives "1234万". 123456 (6 digits)
		// gives 12.3456, printed as "12.35亿". 12345678 (8 digits) uses integer division and gives
		// "1234亿".
		String strTotalMoney = String.valueOf(totalMoney);
		String forTotalMoney = NumberFormatter.INVALID_TEXT;
		if (totalMoney <= 0)
		{
			forTotalMoney = NumberFormatter.INVALID_TEXT;
		}
		else if (strTotalMoney.length() < 5)
		{
			forTotalMoney = strTotalMoney + "万";
		}
		else if (strTotalMoney.length() < 8)
		{
			DecimalFormat dFormat = new DecimalFormat("#0.00");
			double dMoney = totalMoney;
			forTotalMoney = dFormat.format(dMoney / 10000) + "亿";
		}
		else
		{
			forTotalMoney = (totalMoney / 10000) + "亿";
		}

		return forTotalMoney;
	}

	/**
	 * 格式化总手<br>
	 * <=0 "--"<br>
	 * < 100000 "xxxxxx"<br>
	 * = 100000 "xx.x万"<br>
	 * 否则xx万<br>
	 * @param stockCode
	 * @param totalHand
	 * @return
	 */
	protected static String formatVol(String stockCode, long totalHand)
	{
		// stockCode is not read. Up to five digits are returned as is. Six digits get one decimal,
		// e.g. 123456 gives "12.3万". Longer values are truncated, e.g. 1234567 gives "123万".
		String forTotalHand = String.valueOf(totalHand);
		if (totalHand <= 0)
		{
			forTotalHand = NumberFormatter.INVALID_TEXT;
		}
		else if (forTotalHand.length() > 6)
		{
			forTotalHand = totalHand / 10000 + "万";
		}
		else if (forTotalHand.length() == 6)
		{
			DecimalFormat dFormat = new DecimalFormat("#0.0");
			double dHand = totalHand;
			forTotalHand = dFormat.format(dHand / 10000) + "万";
		}
		return forTotalHand;
	}

	protected static String FormatTotalShiZhi(long totalShiZhi)
	{
		// The input is scaled by 10000 before the digit count picks a branch. Example: 12345678
		// becomes 123456780000 (12 digits), which divides to "1234亿". 500000 becomes 10 digits and
		// falls to the last branch, giving "50.000亿".
		String strTotalShiZhi = String.valueOf(totalShiZhi * 10000);
		String text = NumberFormatter.INVALID_TEXT;
		if (totalShiZhi <= 0)
		{
			text = NumberFormatter.INVALID_TEXT;
		}
		else if (strTotalShiZhi.length() >= 13)
		{
			DecimalFormat dFormat = new DecimalFormat("#0.00");
			double dShiZhi = totalShiZhi * 10000;
			text = dFormat.format(dShiZhi / 1000000000000d) + "万亿";
		}
		else if (strTotalShiZhi.length() >= 11 && strTotalShiZhi.length() < 13)
		{
			text = (totalShiZhi * 10000 / 100000000) + "亿";
		}
		else
		{
			DecimalFormat dFormat = new DecimalFormat("#0.000");
			double dShiZhi = totalShiZhi * 10000;
			text = dFormat.format(dShiZhi / 100000000d) + "亿";
		}

		return text;
	}

	protected static String FormatLiuTongShiZhi(long liuTongShiZhi)
	{
		// Same scaling and bands as FormatTotalShiZhi, plus a one-decimal band for a 10-digit
		// product. 500000 becomes 5000000000, giving "50.0亿" here instead of "50.000亿".
		String strTotalShiZhi = String.valueOf(liuTongShiZhi * 10000);
		String text = NumberFormatter.INVALID_TEXT;
		if (liuTongShiZhi <= 0)
		{
			text = NumberFormatter.INVALID_TEXT;
		}
		else if (strTotalShiZhi.length() >= 13)
		{
			DecimalFormat dFormat = new DecimalFormat("#0.00");
			double dShiZhi = liuTongShiZhi * 10000;
			text = dFormat.format(dShiZhi / 1000000000000d) + "万亿";
		}
		else if (strTotalShiZhi.length() >= 11 && strTotalShiZhi.length() < 13)
		{
			text = (liuTongShiZhi * 10000 / 100000000) + "亿";
		}
		else if (strTotalShiZhi.length() >= 10 && strTotalShiZhi.length() < 11)
		{
			DecimalFormat dFormat = new DecimalFormat("#0.0");
			double dShiZhi = liuTongShiZhi * 10000;
			text = dFormat.format(dShiZhi / 100000000d) + "亿";
		}
		else
		{
			DecimalFormat dFormat = new DecimalFormat("#0.000");
			double dShiZhi = liuTongShiZhi * 10000;
			text = dFormat.format(dShiZhi / 100000000d) + "亿";
		}

		return text;
	}

	private String formatWithTwoDecimal(int value, int price, int dot)
	{
		// The price argument is not used; the call simply forwards to the static overload.
		return formatWithTwoDecimal(value, dot);
	}

	/**
	 * 小数位数超过两位时，四舍五入保留两位小数
	 * @param value
	 * @param dot
	 * @return
	 */
	public static String formatWithTwoDecimal(int value, int dot)
	{
		// Rounds only when dot is above 2, and ROUND_HALF_UP rounds away from zero. Example: -1235
		// with dot 3 gives "-1.235", then "-1.24". When dot is 2 or less, all dot places are kept.
		String format = format(value, dot);
		if (dot > 2)
		{
			format = new BigDecimal(format).setScale(2, BigDecimal.ROUND_HALF_UP) + "";
		}
		return format;
	}

	public static String format(int value, int dot)
	{
		StringBuilder sbuilder = new StringBuilder();

		// Pads the magnitude with leading zeros until it is longer than dot, so at least one
		// integer digit remains. Example: 5 with dot 2 becomes "005", then "0.05". With dot 0 the
		// result ends in a bare point, e.g. "123.".
		sbuilder.append(String.valueOf(Math.abs(value)));

		while (sbuilder.length() <= dot)
		{
			sbuilder.insert(0, '0');
		}

		// The sign goes on after padding so the zeros sit between the sign and the digits, e.g. -5
		// with dot 2 gives "-0.05".
		if (value < 0)
		{
			sbuilder.insert(0, '-');
		}

		String format = sbuilder.toString();
		// Counting the split from the right leaves exactly dot digits after the point, whether or
		// not a sign is present.
		int integerPartLength = format.length() - dot;
		String integerPart = format.substring(0, integerPartLength);
		String decimalPart = format.substring(integerPartLength);
		format = integerPart + "." + decimalPart;

		return format;
	}

	public static byte formatHasAnnouncements(Boolean b)
	{
		// Produces the byte flag the constructors take as hasAnnouncements; null or false gives 0,
		// true gives 1.
		byte hasAnnouncements = 0;
		if (b != null && b.booleanValue() == true)
		{
			hasAnnouncements = 1;
		}
		return hasAnnouncements;
	}

	public String getChangeSpeed()
	{
		return mChangeSpeed;
	}

	public void setChangeSpeed(String mChangeSpeed)
	{
		this.mChangeSpeed = mChangeSpeed;
	}

	public int getTotalCount()
	{
		return mTotalCount;
	}

	public void setTotalCount(int mTotalCount)
	{
		this.mTotalCount = mTotalCount;
	}

	public String getmMaxPrice()
	{
		return mMaxPrice;
	}

	public void setmMaxPrice(String mMaxPrice)
	{
		this.mMaxPrice = mMaxPrice;
	}

	public String getmMinPrice()
	{
		return mMinPrice;
	}

	public void setmMinPrice(String mMinPrice)
	{
		this.mMinPrice = mMinPrice;
	}

	public String getmChangeHand()
	{
		return mChangeHand;
	}

	public void setmChangeHand(String mChangeHand)
	{
		this.mChangeHand = mChangeHand;
	}

	public String getmTotalHand()
	{
		return mTotalHand;
	}

	public void setmTotalHand(String mTotalHand)
	{
		this.mTotalHand = mTotalHand;
	}

	public String getmAmount()
	{
		return mAmount;
	}

	public void setmAmount(String mAmount)
	{
		this.mAmount = mAmount;
	}

	public String getUpStockCode()
	{
		return upStockCode;
	}

	public void setUpStockCode(String upStockCode)
	{
		this.upStockCode = upStockCode;
	}

	public String getUpStockName()
	{
		return upStockName;
	}

	public void setUpStockName(String upStockName)
	{
		this.upStockName = upStockName;
	}

	public String getUpStockRate()
	{
		return upStockRate;
	}

	public void setUpStockRate(String upStockRate)
	{
		this.upStockRate = upStockRate;
	}

	public int getSecuritiesTradingFlag()
	{
		return securitiesTradingFlag;
	}

	public void setSecuritiesTradingFlag(int securitiesTradingFlag)
	{
		this.securitiesTradingFlag = securitiesTradingFlag;
	}
}
