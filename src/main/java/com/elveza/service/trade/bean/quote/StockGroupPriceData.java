/*
 * Holds one stock's quote snapshot for display. It covers numeric prices, change and amount,
 * pre-formatted strings beside them, int display colours, up and down limit prices for the current
 * and next period, session times, trade and push status, and the Stock it belongs to. Every field
 * is private, and the getters and setters store and return values unchanged. Any formatting,
 * colour choice or agreement between a number and its string is therefore left to the code that
 * fills the object. clone gives a field-by-field copy whose later sets do not affect the original.
 */
package com.elveza.service.trade.bean.quote;

import com.elveza.stock.bean.Stock;

import java.io.Serializable;

public class StockGroupPriceData implements Serializable, Cloneable {

	/**
	 * 价格：最新,涨幅,涨跌,最低,最高,成交,昨收
	 */
	private long newPrice = 0;
	/**
	 * Both change values are int while the prices around them are long, so callers holding long
	 * values must narrow them before calling the setters.
	 */
	private int deltaRate = 0;
	private int deltaPrice = 0;
	private long lowPrice = 0;
	private long highPrice = 0;
	private long amount = 0;
	private long yesterdayClosePrice = 0;
	/**
	 * Has no initializer, so it reads as 0 until set, like yesterdayClosePrice. The two are
	 * independent fields with separate setters.
	 */
	private long yesterdaySettle;

	/**
	 * 价格显示颜色
	 */
	private int newPriceColor = -1;
	/**
	 * All four colours start at -1, and the setters accept any int without checks.
	 */
	private int lowPriceColor = -1;
	private int highPriceColor = -1;
	private int openPriceColor = -1;

	/**
	 * 可变长的最新价
	 */
	private String strNewPrice = "";

	/**
	 * '%'格式的涨幅
	 */
	private String strDeltaRate = "";

	/**
	 * 用于显示涨跌的字符串
	 */
	private String strDeltaPrice = "";

	private String strLowPrice = "";
	private String strHighPrice = "";
	private String strYesterdayClosePrice = "";
	private String strOpenPrice = "";

	/**
	 * Both shorts default to 0 and are reached only through their plain accessors.
	 */
	private short delLen;
	private short delLen2;

	private String out = "";

	/**
	 * Shared, not copied, by clone, so both copies see changes made to this Stock object. Java
	 * serialization of an instance with a non-null stock needs Stock to be Serializable.
	 */
	private Stock stock;
	private boolean stockStatus;
	/**
	 * These times are plain ints defaulting to 0. Nothing here relates them to each other or
	 * orders them.
	 */
	private int startTime;
	private int endTime;
	private int panhouTime;
	/**
	 * The numeric limits are separate from strTopPrice and strDownPrice. Setting a number does not
	 * refresh its string, so both must be set to stay consistent.
	 */
	private long topprice;
	private long limitprice;

	// 涨跌停
	private String strTopPrice = "";
	private String strDownPrice = "";

	// 推送标志
	private boolean push;

	/**
	 * A short defaulting to 0. No range is enforced by the setter.
	 */
	private short tradeStatus;

	private int limitup;
	private int limitdown;

	/**
	 * These two strings have no initializer. Unlike the other string fields, which start as "",
	 * they read as null until set, so callers that concatenate or call methods on them must allow
	 * for null.
	 */
	private String strLimitUp;
	private String strLimitDown;

	/**
	 * The next-period limits form a second, independent pair beside topprice and limitprice. Their
	 * strings start as "" and are likewise not updated when the numbers change.
	 */
	private long nexttopprice;
	private long nextlimitprice;

	private String strNextTopPrice = "";
	private String strNextDownPrice = "";

	private short mCybFlag;

	public long getNewPrice() {
		return newPrice;
	}

	public void setNewPrice(long newPrice) {
		this.newPrice = newPrice;
	}

	public int getDeltaRate() {
		return deltaRate;
	}

	public void setDeltaRate(int deltaRate) {
		this.deltaRate = deltaRate;
	}

	public int getDeltaPrice() {
		return deltaPrice;
	}

	public void setDeltaPrice(int deltaPrice) {
		this.deltaPrice = deltaPrice;
	}

	public long getLowPrice() {
		return lowPrice;
	}

	public void setLowPrice(long lowPrice) {
		this.lowPrice = lowPrice;
	}

	public long getHighPrice() {
		return highPrice;
	}

	public void setHighPrice(long highPrice) {
		this.highPrice = highPrice;
	}

	public long getAmount() {
		return amount;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	public long getYesterdayClosePrice() {
		return yesterdayClosePrice;
	}

	public void setYesterdayClosePrice(long yesterdayClosePrice) {
		this.yesterdayClosePrice = yesterdayClosePrice;
	}

	public int getNewPriceColor() {
		return newPriceColor;
	}

	public void setNewPriceColor(int newPriceColor) {
		this.newPriceColor = newPriceColor;
	}

	public int getLowPriceColor() {
		return lowPriceColor;
	}

	public void setLowPriceColor(int lowPriceColor) {
		this.lowPriceColor = lowPriceColor;
	}

	public int getHighPriceColor() {
		return highPriceColor;
	}

	public void setHighPriceColor(int highPriceColor) {
		this.highPriceColor = highPriceColor;
	}

	public String getStrNewPrice() {
		return strNewPrice;
	}

	public void setStrNewPrice(String strNewPrice) {
		this.strNewPrice = strNewPrice;
	}

	public String getStrDeltaRate() {
		return strDeltaRate;
	}

	public void setStrDeltaRate(String strDeltaRate) {
		this.strDeltaRate = strDeltaRate;
	}

	public String getStrDeltaPrice() {
		return strDeltaPrice;
	}

	public void setStrDeltaPrice(String strDeltaPrice) {
		this.strDeltaPrice = strDeltaPrice;
	}

	public String getStrLowPrice() {
		return strLowPrice;
	}

	public void setStrLowPrice(String strLowPrice) {
		this.strLowPrice = strLowPrice;
	}

	public String getStrHighPrice() {
		return strHighPrice;
	}

	public void setStrHighPrice(String strHighPrice) {
		this.strHighPrice = strHighPrice;
	}

	public String getStrYesterdayClosePrice() {
		return strYesterdayClosePrice;
	}

	public void setStrYesterdayClosePrice(String strYesterdayClosePrice) {
		this.strYesterdayClosePrice = strYesterdayClosePrice;
	}

	public short getDelLen() {
		return delLen;
	}

	public void setDelLen(short delLen) {
		this.delLen = delLen;
	}

	public short getDelLen2() {
		return delLen2;
	}

	public void setDelLen2(short delLen2) {
		this.delLen2 = delLen2;
	}

	/**
	 * super.clone copies every field: primitives by value, references as the same objects. Strings
	 * are immutable, so sharing them has no visible effect. Only the Stock reference can show a
	 * change through both copies.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		StockGroupPriceData clone = (StockGroupPriceData) super.clone();
		return clone;
	}

	public int getOpenPriceColor() {
		return openPriceColor;
	}

	public void setOpenPriceColor(int openPriceColor) {
		this.openPriceColor = openPriceColor;
	}

	public String getStrOpenPrice() {
		return strOpenPrice;
	}

	public void setStrOpenPrice(String strOpenPrice) {
		this.strOpenPrice = strOpenPrice;
	}

	public String getOut() {
		return out;
	}

	public void setOut(String out) {
		this.out = out;
	}

	public long getYesterdaySettle() {
		return yesterdaySettle;
	}

	public void setYesterdaySettle(long yesterdaySettle) {
		this.yesterdaySettle = yesterdaySettle;
	}

	public Stock getStock() {
		return stock;
	}

	public void setStock(Stock stock) {
		this.stock = stock;
	}

	/**
	 * The boolean accessor uses the get prefix, while push uses is. Both forms yield a bean
	 * property under the JavaBeans rules.
	 */
	public boolean getStockStatus() {
		return stockStatus;
	}

	public void setStockStatus(boolean stockStatus) {
		this.stockStatus = stockStatus;
	}

	public int getStartTime() {
		return startTime;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public int getEndTime() {
		return endTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	public int getPanhouTime() {
		return panhouTime;
	}

	public void setPanhouTime(int panhouTime) {
		this.panhouTime = panhouTime;
	}

	public long getTopprice() {
		return topprice;
	}

	public void setTopprice(long topprice) {
		this.topprice = topprice;
	}

	public long getLimitprice() {
		return limitprice;
	}

	public void setLimitprice(long limitprice) {
		this.limitprice = limitprice;
	}

	public String getStrTopPrice() {
		return strTopPrice;
	}

	public void setStrTopPrice(String strTopPrice) {
		this.strTopPrice = strTopPrice;
	}

	public String getStrDownPrice() {
		return strDownPrice;
	}

	public void setStrDownPrice(String strDownPrice) {
		this.strDownPrice = strDownPrice;
	}

	public boolean isPush() {
		return push;
	}

	public void setPush(boolean push) {
		this.push = push;
	}

	public short getTradeStatus() {
		return tradeStatus;
	}

	public void setTradeStatus(short tradeStatus) {
		this.tradeStatus = tradeStatus;
	}

	public int getLimitup() {
		return limitup;
	}

	public void setLimitup(int limitup) {
		this.limitup = limitup;
	}

	public int getLimitdown() {
		return limitdown;
	}

	public void setLimitdown(int limitdown) {
		this.limitdown = limitdown;
	}

	public String getStrLimitUp() {
		return strLimitUp;
	}

	public void setStrLimitUp(String strLimitUp) {
		this.strLimitUp = strLimitUp;
	}

	public String getStrLimitDown() {
		return strLimitDown;
	}

	public void setStrLimitDown(String strLimitDown) {
		this.strLimitDown = strLimitDown;
	}

	public long getNexttopprice() {
		return nexttopprice;
	}

	public void setNexttopprice(long nexttopprice) {
		this.nexttopprice = nexttopprice;
	}

	public long getNextlimitprice() {
		return nextlimitprice;
	}

	public void setNextlimitprice(long nextlimitprice) {
		this.nextlimitprice = nextlimitprice;
	}

	public String getStrNextTopPrice() {
		return strNextTopPrice;
	}

	public void setStrNextTopPrice(String strNextTopPrice) {
		this.strNextTopPrice = strNextTopPrice;
	}

	public String getStrNextDownPrice() {
		return strNextDownPrice;
	}

	public void setStrNextDownPrice(String strNextDownPrice) {
		this.strNextDownPrice = strNextDownPrice;
	}

	/**
	 * The accessors keep a lowercase m right after get and set. Renaming either the field or the
	 * accessors changes the bean property name derived from them.
	 */
	public short getmCybFlag() {
		return mCybFlag;
	}

	public void setmCybFlag(short mCybFlag) {
		this.mCybFlag = mCybFlag;
	}

}
