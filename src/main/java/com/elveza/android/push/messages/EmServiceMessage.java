/*
 * Handles a system-service push message. parse splits the content on "@#" into title, body and an
 * action section separated by '|', whose first item is a subtype from 1 to 4 that decides which
 * positions hold the url, log event, message id and show type. showType returns the parsed value,
 * and logEvent always tracks "<page>.xitong", plus the parsed log event when there is one.
 */
package com.elveza.android.push.messages;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.push.IPushMessage;
import com.elveza.android.push.util.PushHelper;
import com.elveza.android.push.model.Payload;

import java.util.HashMap;

public class EmServiceMessage extends EmPushMessage {

	private static final int TYPE_ACTION = 2;

	private static final int TYPE_NO_ACTION = 1;

	private static final int TYPE_SHOW_CONTROL_NO_ACTION = 3;

	private static final int TYPE_SHOW_CONTROL_ACTION = 4;

	private String title;

	private String url;

	int subType = -1;

	String msgId;

	String logEvent;

	String showType;

	@Override
	@Nullable
	public String showType() {
		// For subtypes 1 and 2 nothing sets showType, so this returns null instead of the base
		// "0".
		return showType;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.elveza.android.push.messages.EmPushMessage#divide()
	 */
	@Override
	public String divide() {
		return "@#";
	}

	/**
	 * 消息格式定义：标题@#正文@#子类型|...
	 */
	@Override
	public IPushMessage parse(String msg) {
		try {
			String[] msgs = msg.split(divide());
			title = msgs[0];

			this.msg = msgs[1];
			// 应用内跳转需要的数据，以|分隔，首项为子类型
			String[] subMsgs = msgs[2].split("\\|");

			subType = Integer.parseInt(subMsgs[0]);
			// For example, "2|ev|id|x|u" gives logEvent "ev", msgId "id" and url "u", with index 3
			// unused.
			if (subType == TYPE_NO_ACTION) {
				url = subMsgs[2];
			} else if (subType == TYPE_ACTION) {
				logEvent = subMsgs[1];
				msgId = subMsgs[2];
				url = subMsgs[4];
			} else if (subType == TYPE_SHOW_CONTROL_NO_ACTION) {
				showType = subMsgs[2];
				url = subMsgs[3];
			} else if (subType == TYPE_SHOW_CONTROL_ACTION) {
				logEvent = subMsgs[1];
				msgId = subMsgs[2];
				showType = subMsgs[4];
				url = subMsgs[5];
			} else {
				// An unknown subtype fails without an exception, but the title and body set above
				// stay filled.
				isOk = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			this.isOk = false;
		}

		return this;
	}

	@Override
	public String getPushTitle(Context context) {
		return title;
	}

	@Override
	public String getShowDetail(boolean isNotification) {
		// The title and body are joined without a separator, so "T" and "B" become "TB".
		if (isNotification)
			return title + msg;
		else
			return super.getShowDetail(isNotification);
	}

	public String getUrl() {
		return PushHelper.unescapeAmp(url);
	}

	public int getSubType() {
		return subType;
	}

	public String getLogEvent() {
		return logEvent;
	}

	public String getMsgId() {
		return msgId;
	}

	@Override
	public HashMap<String, Object> logEvent(Context context, @NonNull Payload payload) {
		final HashMap<String, Object> params = super.logEvent(context, payload);
		putIfNonEmpty(params, "infoCode", getMsgId());
		Tracking.trackViewSimple(
				null,
				this.getEvent(payload.getType(), "xitong"),
				params, "click", false
		);
		// A message with a log event sends a second click track, which reuses the same params.
		if (!TextUtils.isEmpty(logEvent)) {
			Tracking.trackViewSimple(
					null,
					this.getEvent(payload.getType(), logEvent),
					params, "click", false);
		}
		return params;
	}
}
