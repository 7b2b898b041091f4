/*
 * Holds message tip display settings: a show-type string for each message kind, and the stay and
 * interval times of the sliding notification, both stored as int milliseconds.
 */
package com.elveza.home.bean;

/**
 * 类：tip配置
 */
public class MsgTipConfig {
	// 消息类型，交易消息
	private String tradeMsgShowType;
	// 消息类型，盯盘消息
	private String dingPanShowType;
	// 消息类型，新闻消息
	private String newsMsgShowType;
	// 滑动通知停留时间（毫秒）
	private int slidingNotificationStayTime;
	// 滑动通知间隔时间（毫秒）
	private int slidingNotificationInterval;

	public String getTradeMsgShowType() {
		return tradeMsgShowType;
	}

	public void setTradeMsgShowType(String tradeMsgShowType) {
		this.tradeMsgShowType = tradeMsgShowType;
	}

	public String getDingPanShowType() {
		return dingPanShowType;
	}

	public void setDingPanShowType(String dingPanShowType) {
		this.dingPanShowType = dingPanShowType;
	}

	public String getNewsMsgShowType() {
		return newsMsgShowType;
	}

	public void setNewsMsgShowType(String newsMsgShowType) {
		this.newsMsgShowType = newsMsgShowType;
	}

	public int getSlidingNotificationStayTime() {
		return slidingNotificationStayTime;
	}

	/**
	 * The double overload takes seconds, multiplies by 1000 and truncates toward zero: 2.5 becomes
	 * 2500 and 0.0004 becomes 0.
	 */
	public void setSlidingNotificationStayTime(double slidingNotificationStayTime) {
		this.slidingNotificationStayTime = (int) (slidingNotificationStayTime * 1000);
	}

	/**
	 * The int overload stores its argument unchanged, so a call with the int 3 selects this
	 * overload and keeps 3, not 3000.
	 */
	public void setSlidingNotificationStayTime(int slidingNotificationStayTime) {
		this.slidingNotificationStayTime = slidingNotificationStayTime;
	}

	public int getSlidingNotificationInterval() {
		return slidingNotificationInterval;
	}

	/**
	 * Same seconds-to-milliseconds rule as for the stay time: 0.5 becomes 500.
	 */
	public void setSlidingNotificationInterval(double slidingNotificationInterval) {
		this.slidingNotificationInterval = (int) (slidingNotificationInterval * 1000);
	}

	public void setSlidingNotificationInterval(int slidingNotificationInterval) {
		this.slidingNotificationInterval = slidingNotificationInterval;
	}
}
