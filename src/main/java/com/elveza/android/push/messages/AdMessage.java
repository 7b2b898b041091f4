/*
 * Handles a popup-ad push message. parse splits the content on "**" into push number, open type,
 * url, title, body and time, and getPushTitle and getUrl expose the parsed values. logEvent adds
 * the push number as infoCode and sends a click tracking event.
 */
package com.elveza.android.push.messages;

import android.content.Context;
import android.support.annotation.NonNull;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.push.IPushMessage;
import com.elveza.android.push.util.PushHelper;
import com.elveza.android.push.model.Payload;

import java.util.HashMap;

/**
 * 弹窗广告
 * 
 */

public class AdMessage extends EmPushMessage {

	public static final int OPEN_TYPE_LOCAL = 1;
	public static final int OPEN_TYPE_WEB = 2;

	private String pushNo;

	private String title;

	private String url;

	private int openType;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.elveza.android.push.messages.EmPushMessage#divide()
	 */
	@Override
	public String divide() {
		// String.split treats this as a regex, so the asterisks are escaped; "a**1**u" splits into
		// "a", "1" and "u".
		return "\\*\\*";
	}

	/*
	 * 规定消息正文
	 * pushNo**openType**url**标题**正文**日期时间 (non-Javadoc)
	 * @see com.elveza.android.push.IPushMessage#parse(java.lang.String)
	 */
	@Override
	public IPushMessage parse(String msg) {
		try {
			String[] msgs = msg.split(divide());
			pushNo = msgs[0];
			openType = Integer.parseInt(msgs[1]);
			url = msgs[2];
			title = msgs[3];
			this.msg = msgs[4];
			this.dataTime = msgs[5];
		} catch (Exception e) { // 含parseInt
			e.printStackTrace();
			this.isOk = false;
		}

		return this;
	}

	@Override
	public String getPushTitle(Context context) {
		return title;
	}

	public String getUrl() {
		return PushHelper.unescapeAmp(url);
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public HashMap<String, Object> logEvent(Context context,
			@NonNull Payload payload) {
		HashMap<String, Object> params = super.logEvent(context, payload);
		putIfNonEmpty(params, "infoCode", pushNo);
		// The event name is the payload type followed by "." and an empty event; for payload type
		// "p" it is "p.".
		Tracking.trackViewSimple(
				null,
				this.getEvent(payload.getType(), ""),
				params, "click", false);
		return params;
	}

}
