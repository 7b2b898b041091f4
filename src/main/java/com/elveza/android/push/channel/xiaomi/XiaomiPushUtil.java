/*
 * Static helpers for the Xiaomi channel. initPush stores the credentials in shared static fields
 * and requests SDK registration. clearUserAccounts unsets the SDK's user accounts. showMessage
 * parses a received message's content into an IPushMessage and then either dispatches it as a
 * click (type 0) or routes it for in-app display while the app is in the foreground (type 1).
 */
package com.elveza.android.push.channel.xiaomi;

import android.content.Context;
import android.text.TextUtils;

import com.elveza.android.push.IPushMessage;
import com.elveza.android.push.dispatch.MessageParser;
import com.elveza.android.push.util.PushHelper;
import com.elveza.android.push.util.SystemUtils;
import com.elveza.android.push.util.TextResolverHolder;
import com.elveza.android.push.messages.MarketMessage;
import com.elveza.android.push.model.Payload;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.List;

public class XiaomiPushUtil {

	public static String appId;

	public static String appKey;

	public static void setCredentials(String appId, String appKey) {
		XiaomiPushUtil.appId = appId;
		XiaomiPushUtil.appKey = appKey;
	}

	/**
	 * 显示3方推送消息
	 * 
	 * @param context
	 * @param message
	 * @param type 0：点击通知栏，1：前台展示
	 */
	public static void showMessage(Context context, MiPushMessage message,
			int type) {
		if (message == null) {
			return;
		}
		boolean isForeground = PushHelper.isInForeground(context);

		// A click (type 0) goes ahead whatever the app state, but a foreground display (type 1) is
		// dropped when the app is not visible.
		if (type == 1 && !isForeground) {
			return;
		}
		
		String msg = message.getContent();
		// When the extra lacks this key the value is null and the MarketMessage multi-report flag
		// is left untouched.
		String isMultiReport = message.getExtra().get("isMultiReport");
		IPushMessage parsed = MessageParser.getInstance().parse(
				msg, 1);
		if (parsed != null && parsed.parseOk()) {
			
			// Boolean.valueOf gives true only for "true", ignoring case; any other value, such as
			// "1", sets false.
			if (isMultiReport != null && parsed instanceof MarketMessage) {
				((MarketMessage)parsed).setMultiReport(Boolean.valueOf(isMultiReport));
			}
			
			// The parsed body is replaced by the SDK's notification description, so the display
			// shows that text instead of the body taken from the content.
			parsed.changeMsg(message.getDescription());

			TextResolverHolder.showPriceTip(context, parsed);

			if (type == 0)
				PushHelper.dispatchMessage(context, parsed,
						Payload.create("", "", null));
			else if (type == 1) {
				Logger3.debug(MiPushMessageReceiver.TAG, "show in foreground");
				PushHelper.routeMessage(context, parsed);
			}
		} else {
			Logger2.error(MiPushMessageReceiver.TAG, "parse error or out of date");
		}
	}

	public static void clearUserAccounts(Context context) {
		List<String> accounts = MiPushClient.getAllUserAccount(context);
		// A null or empty account list leaves nothing to unset.
		if (accounts != null && accounts.size() > 0) {
			for (String account : accounts) {
				Logger2.info(MiPushMessageReceiver.TAG,
						"clear all user account unset : " + account);
				MiPushClient.unsetUserAccount(context, account, null);
			}
		}
	}

	public static void initPush(Context context, String appId, String appKey) {
		// Credentials are stored and registration is requested only in the main process, while the
		// logger hook below is installed in any process that calls this.
		if (SystemUtils.isMainProcess(context)) {
			XiaomiPushUtil
					.setCredentials(appId, appKey);

			// 初始化push
			if (!TextUtils.isEmpty(XiaomiPushUtil.appId)
					&& !TextUtils.isEmpty(XiaomiPushUtil.appKey)) {
				MiPushClient.registerPush(context, XiaomiPushUtil.appId,
						XiaomiPushUtil.appKey);
			}
		}

		// 打开Log
		Logger.setLogger(context, new LoggerInterface() {

			@Override
			public void log(String content, Throwable throwable) {
				Logger3.debug(MiPushMessageReceiver.TAG, content);
			}

			@Override
			public void log(String content) {
				Logger3.debug(MiPushMessageReceiver.TAG, content);
			}
		});
	}

}
