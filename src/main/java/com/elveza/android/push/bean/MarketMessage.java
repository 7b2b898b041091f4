/*
 * Turns a "$$"-separated market push string into a typed message: a warning, announcement,
 * research report, data or newly listed stock item. From that type it builds the title, the detail
 * text, the switch check and the close-event log. parse must run first, because it fills the type,
 * codes, text, article id and dataTime that every getter and type check reads. A parse failure
 * sets isOk to false but still returns the same object. Stock and market names are looked up only
 * when first requested, and kept once the lookup gives a non-empty value.
 */
package com.elveza.android.push.bean;

import android.content.Context;
import android.text.TextUtils;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.push.helper.PushStatistics;
import com.elveza.android.push.util.PushUtils;
import com.elveza.android.push.interfaces.IPushMessage;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.TextSearchUtils;

/**
 * @desc 市场信息
 */
public class MarketMessage extends EmPushMessage {
	/**** 数据类型 ***/
	//预警
	private static final String TYPE_WARNING = "1";
	//公告
	private static final String TYPE_GONGGAO = "2";
	//研报
	private static final String TYPE_YANBAO = "3";
	//数据
	private static final String TYPE_SHUJU = "4";
	//次新股
	private static final String TYPE_CIXINGU="5";
	/**
	 * Age limit in days that isOutOfDate() hands to the inherited isOutOfDate(int) check.
	 */
	private static final int DAYS_LIMIT=8;
	private String type;
	private String typeName;
	private String marketCode;	//market code
	private String stockCode;	//股票code or 板块code
	private String gubaArticleId;	//资讯id
	/**
	 * Set from outside through setMultiReport. isMultiReport() also reports true whenever
	 * messageNum is above 1.
	 */
	private boolean isMultiReport = false;
	private String stockName = "";
	private String marketName = "";
	private int messageNum;
	/**
	 * Any non-zero value makes getShowDetail defer entirely to the parent implementation.
	 */
	private int mPushType = 0;//消息推送类型，0表示默认

	@Override
	public IPushMessage parse(String msg) {

		try {
			// divide() is a regex, and part 0 is never read. For example,
			// "x$$3$$1,600000$$text$$42$$t" gives type "3", marketCode "1", a stock code derived
			// from "600000", msg "text", article id "42" and dataTime "t".
			String[] arrays = msg.split(divide());
			type = arrays[1];

			if (type.equals(TYPE_WARNING)) {
				typeName = "预警";
			} else if (type.equals(TYPE_GONGGAO)) {
				typeName = "公告";
			} else if (type.equals(TYPE_YANBAO)) {
				typeName = "研报";
			} else if (type.equals(TYPE_SHUJU)) {
				typeName = "数据";
			}else if(type.equals(TYPE_CIXINGU)){
				typeName ="次新股";
			}else {
				typeName = "";
			}

			// With no comma in part 2, stocks[1] throws and the catch marks the message failed.
			// Fields assigned before that point keep their values.
			String[] stocks = arrays[2].split(",");
			marketCode = stocks[0];
			stockCode = getMarketCode(stocks[1]);

			this.msg = arrays[3];

			gubaArticleId = arrays[4];

			dataTime = arrays[5];
		} catch (Exception e) {
			e.printStackTrace();
			isOk = false;
		}

		return this;
	}

	@Override
	public void logDialogCloseEvent(Context context) {
		// Only warning, announcement and report types set a label. For data, newly listed or
		// unknown types, no event is logged.
		String lable = null;
		String value = null;
		if(isPriceTip()) {
			lable = "tsgb.gegu";
			value = stockCode;
		} else if (isGongGao()) {
			lable = "tsgb.gonggao";
			value = gubaArticleId;
		} else if (isYanBao()) {
			lable = "tsgk.yanbao";
			value = gubaArticleId;
		}

		if (!TextUtils.isEmpty(lable)) {
			EMLogEvent.w(context, lable, value);
		}
	}

	@Override
	public String getPushTitle(Context context) {
		// Starts from the looked-up stock name. Warnings and unknown types get no suffix.
		String title = getStockName();
		if (isGongGao()) {
			title += "--公告";
		} else if (isYanBao()) {
			title += "--研报";
		} else if (isShuju()) {
			title += "--数据";
		} else if (isCiXinGu()) {
			title += "--次新股";
		}
		return title;
	}

	@Override
	public String getShowDetail(boolean forStatistics) {
		// A non-default push type skips every type-specific formatting below.
		if (!isDefaultPushType()) {
			return super.getShowDetail(forStatistics);
		}

		if (forStatistics) {
			return PushStatistics.buildDetail(this);
		}

		// Warning and newly-listed details are prefixed with the inherited hour and minute, for
		// example "9:30 text".
		if (isPriceTip() || isCiXinGu()) {
			return getHour() + ":" + getMinute() + " " + msg;
		}

		return super.getShowDetail(forStatistics);
	}

	@Override
	public boolean isSwitchOn(Context context) {
		// Newly listed items use their own switch key, and every other type shares the warning
		// switch.
		return PushUtils.isSwitchOn(isCiXinGu() ? "push_cixingu_on" : "notification_warning_status");
	}

	/**
	 * Passes the code and the "BK" prefix to TextSearchUtils.stripPrefix. parse stores the result
	 * as stockCode.
	 */
	private String getMarketCode(String stockCode) {
		String prefix = "BK";
		return TextSearchUtils.stripPrefix(stockCode, prefix);
	}

	@Override
	public String divide() {
		// "$" is a regex anchor, so each one is escaped to split on a literal "$$".
		return "\\$\\$";
	}

	public String getType() {
		return type;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getMarketCode() {
		return marketCode;
	}

	public String getStockCode() {
		return stockCode;
	}

	public boolean isMultiReport() {
		return isMultiReport || messageNum > 1;
	}

	public void setMultiReport(boolean multiReport) {
		isMultiReport = multiReport;
	}

	public int getMessageNum() {
		return messageNum;
	}

	public void setMessageNum(int messageNum) {
		this.messageNum = messageNum;
	}

	public String getGubaArticleId() {
		return gubaArticleId;
	}

	public String getStockName() {
		// An empty lookup result is not cached, so the lookup repeats on the next call.
		if (TextUtils.isEmpty(stockName)) {
			stockName = PushStatistics.getStockName(getStockCode(), String.valueOf(getMarketCode()));
		}
		return stockName;
	}

	public String getMarketName() {
		if (TextUtils.isEmpty(marketName)) {
			// Uses the application context from AppContextHolder rather than any caller's context.
			marketName = PushStatistics.getMarketName(AppContextHolder.get(), marketCode);
		}
		return marketName;
	}

	@Override
	public boolean isOutOfDate() {
		return isOutOfDate(DAYS_LIMIT);
	}

	public boolean isPriceTip() {
		// The null check makes every type test return false before parse has set type.
		return getType() != null && getType().equals(TYPE_WARNING);
	}

	public boolean isGongGao() {
		return getType() != null && getType().equals(TYPE_GONGGAO);
	}

	public boolean isYanBao() {
		return getType() != null && getType().equals(TYPE_YANBAO);
	}

	public boolean isShuju() {
		return getType() != null && getType().equals(TYPE_SHUJU);
	}

	public boolean isCiXinGu() {
		return getType() != null && getType().equals(TYPE_CIXINGU);
	}

	public void setPushType(int type) {
		this.mPushType = type;
	}

	/**
	 * @return true表示默认推送类型
	 */
	private boolean isDefaultPushType() {
		return mPushType == 0;
	}
}
