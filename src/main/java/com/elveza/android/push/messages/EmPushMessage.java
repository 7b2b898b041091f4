/*
 * Base push message implementing IPushMessage with defaults that subclasses override. The defaults
 * are a null-returning parse, switch on, never expired, dialog show type, the app name as titles
 * and msg as detail. Subclasses fill msg and dataTime in parse and clear isOk on failure, which
 * parseOk then reports. logEvent builds the common tracking params that subclasses extend before
 * sending.
 */
package com.elveza.android.push.messages;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elveza.android.push.IPushMessage;
import com.elveza.android.push.model.Payload;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.Logger2;
import com.elveza.push.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class EmPushMessage implements IPushMessage {

	private static final String TAG = EmPushMessage.class.getSimpleName();

	/**
	 * 只弹窗 0
	 */
	public static final String DIALOG_NOTIFY = "0";

	/**
	 * 只通知栏 1
	 */
	public static final String ONLY_NOTIFY = "1";
	
	/**
	 * 只后台弹通知栏
	 */
	public static final String ONLY_BACKGROUND_NOTIFY = "2";

	/**
	 * App top消息 3
	 */
	public static final String APP_TOP_NOTIFY = "3";

	/**
	 * 消息正文
	 */
	protected String msg;
	/**
	 * 消息时间
	 */
	protected String dataTime;

	/**
	 * 协议内容
	 */
	protected String protocolText;

	/**
	 * 推送类型
	 */
	protected int pushType = 0;

	/**
	 * 是否有效
	 */
	protected boolean isOk = true;

	/**
	 * 消息解析是否有效
	 */
	@Override
	public boolean parseOk() {
		// isOk starts true, so a message stays valid unless a subclass's parse clears it.
		return isOk;
	}

	/*
	 * 默认开关有效
	 */
	@Override
	public boolean isSwitchOn(Context context) {
		return true;
	}

	/**
	 * 默认显示tag，请覆盖
	 *
	 * @return
	 */
	@Override
	public String getShowTag() {
		return "";
	}

	/**
	 * 默认消息正文，请覆盖
	 * 
	 * @return
	 */
	@Override
	public String getShowDetail(boolean isNotification) {
		return msg;
	}

	/*
	 * 消息是否过期
	 */
	@Override
	public boolean isOutOfDate() {
		return false;
	}

	@Override
	public boolean appTopNotifyEnabled() {
		return false;
	}

	/*
	 * 消息正文是否要支持暂时修改
	 * 
	 * @see com.elveza.android.push.IPushMessage#changeMsg(java.lang.String)
	 */
	@Override
	public void changeMsg(String msg) {
		// The new text replaces msg entirely, so getShowDetail returns it afterwards.
		setMsg(msg);
	}

	/**
	 * 显示方式：弹窗、通知、app-top
	 * 
	 * @return
	 */
	@Override
	public String showType() {
		return EmPushMessage.DIALOG_NOTIFY;
	}

	/**
	 * 默认分隔符
	 *
	 * @return
	 */
	@Override
	public String divide() {
		return "";
	}

	/**
	 * 这里根据子类的情况修改实例
	 */
	@Override
	public IPushMessage parse(String msg) {
		// A subclass without its own parse returns null, which showMessage treats like a failed
		// parse.
		return null;
	}

	@Override
	public HashMap<String, Object> logEvent(Context context, @NonNull Payload payload) {
		HashMap<String, Object> params = new HashMap<>();
		putIfNonEmpty(params, "push_DeviceType", getChannel());
		putIfNonEmpty(params, "push_Location", payload.getBody());
		// The same key is used twice, so a non-empty link overwrites the body, and the body stays
		// only when the link is empty.
		putIfNonEmpty(params, "push_Location", payload.getLink());
		return params;
	}

	@Override
	public String getPushTitle(Context context) {
		return context.getResources().getString(R.string.app_name);
	}

	@Override
	public String getNotificationTitle(Context context) {
		return context.getResources().getString(R.string.app_name);
	}

	@Override
	public String getProtocolText() {
		return protocolText;
	}

	@Override
	public void setProtocolText(String text) {
		this.protocolText = text;
	}

	@Override
	public int getPushType() {
		return pushType;
	}

	@Override
	public void setPushType(int pushType) {
		this.pushType = pushType;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getDataTime() {
		return dataTime;
	}

	protected boolean isOutOfDate(int days) {
		SimpleDateFormat sdf = new SimpleDateFormat("");
		Date old = null;
		try {
			old = sdf.parse(dataTime);
		} catch (Exception e) {
			Logger2.error(TAG, "parse error");
			// 日期解析错误，不能证明消息已经过期
			return false;
		}
		Date now = new Date();
		Logger2.info(
				TAG,
				"time diff is "
						+ (((now.getTime() - old.getTime()) / 1000L / 60L / 60L))
						+ "");
		// The limit is computed in int arithmetic, which is exact for days up to 24 (24 days is
		// 2,073,600,000 ms).
		return now.getTime() - old.getTime() > days * 24 * 60 * 60
				* 1000;
	}

	public String getHour() {
		// Characters 8–9 hold the hour and 10–11 the minute; for the 14-character "xxxxxxxx0930yy"
		// this gives "09", and getMinute gives "30".
		if (dataTime != null && dataTime.length() >= 14) {
			return dataTime.substring(8, 10);
		}
		return "";
	}

	public String getMinute() {
		if (dataTime != null && dataTime.length() >= 14) {
			return dataTime.substring(10, 12);
		}
		return "";
	}

	@Override
	public String toString() {
		// Building the string runs the subclass overrides of isOutOfDate and isSwitchOn, including
		// their preference reads.
		return "[" + this.getClass().getSimpleName() + "]parse ok : " + isOk
				+ " isOutOfDate: " + isOutOfDate() + " isSwitchOn: "
				+ isSwitchOn(AppContextHolder.getContext());
	}

	protected String getEvent(String page, String event) {
		// For page "p" and event "news" the result is "p.news".
		return String.format("%s.%s", page, event);
	}

	@SuppressWarnings("WeakerAccess")
	protected String getChannel() {
		String channel = "unknown";
		// pushType 5 gives "oppo" and 0 gives "android", and any value not listed keeps "unknown".
		switch (pushType) {
		case 1:
			channel = "";
			break;
		case 2:
			channel = "";
			break;
		case 5:
			channel = "oppo";
			break;
		case 0:
			channel = "android";
			break;
		}
		return channel;
	}

	/**
	 * 当参数有效时添加，否则就直接返回了
	 *
	 * @param params
	 * @param key
	 * @param value
	 */
	protected void putIfNonEmpty(Map<String, Object> params, String key, String value) {
		// A null map, a null key, or a null or empty value is skipped without error.
		if (params != null && key != null && !TextUtils.isEmpty(value))
			params.put(key, value);
	}
}
