/*
 * Handles a big-news push message. parse fills the type, news id, window title, body and time from
 * the split content. The message is shown as type "3", is gated by the "notification_all_status"
 * flag and counts as expired after one day. App-top display follows
 * PushConfig.newsUseAppTopNotify, and logEvent tracks a click as "<page>.news" with the news id as
 * infoCode.
 */
package com.elveza.android.push.messages;

import android.content.Context;
import android.support.annotation.NonNull;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.push.IPushMessage;
import com.elveza.android.push.util.PushHelper;
import com.elveza.android.push.model.Payload;
import com.elveza.config.PushConfig;

import java.util.HashMap;

/**
 * 大新闻
 * 
 */

public class BigNewsMessage extends EmPushMessage {

	private final static int DAYS_LIMIT = 1;

	/**
	 * 普通新闻1/财经马上评10
	 */
	public static final String TYPE_NORMAL_NEWS = "1";
	public static final String TYPE_GUBA_NEWS = "10";

	private String newsId;

	private String type;

	private String windowTitle;

	@Override
	public boolean isSwitchOn(Context context) {
		return PushHelper
				.isFlagSet("notification_all_status");
	}

	@Override
	public boolean isOutOfDate() {
		// With DAYS_LIMIT 1 the base check treats a message older than 86,400,000 ms (24 hours) as
		// expired.
		return super.isOutOfDate(DAYS_LIMIT);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.elveza.android.push.messages.EmPushMessage#showType()
	 */
	@Override
	public String showType() {
		return "3";
	}

	@Override
	public String getShowTag() {
		return "";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.elveza.android.push.messages.EmPushMessage#divide()
	 */
	@Override
	public String divide() {
		return "";
	}

	//消息正文字段顺序：新闻类型、newsId、（未使用）、窗口标题、窗口正文、日期时间
	@Override
	public IPushMessage parse(String msg) {
		try {
			String[] msgs = msg.split(divide());
			type = msgs[0];
			newsId = msgs[1];
			// Index 2 is skipped and the window title is read from index 3; fewer than six fields
			// throws, and the catch clears isOk.
			windowTitle = msgs[3];
			this.msg = msgs[4];
			this.dataTime = msgs[5];
		} catch (Exception e) { 
			e.printStackTrace();
			this.isOk = false;
		}

		return this;
	}

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getType() {
		return type;
	}

	public boolean isNormalNews() {
		// The constant is compared first, so a type left null by a failed parse gives false
		// instead of throwing.
		return TYPE_NORMAL_NEWS.equals(type);
	}

	public boolean isGubaNews() {
		return TYPE_GUBA_NEWS.equals(type);
	}

	public String getWindowTitle() {
		return windowTitle;
	}

	@Override
	public String getPushTitle(Context context) {
		return getWindowTitle();
	}

	@Override
	public boolean appTopNotifyEnabled() {
		return PushConfig.newsUseAppTopNotify.get();
	}

	@Override
	public HashMap<String, Object> logEvent(Context context, @NonNull Payload payload) {
		final HashMap<String, Object> params = super.logEvent(context, payload);
		putIfNonEmpty(params, "infoCode", getNewsId());
		Tracking.trackViewSimple(
				null,
				this.getEvent(payload.getType(), "news"),
				params, "click", false);
		return params;
	}
}
