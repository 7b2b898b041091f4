/*
 * Handles Xiaomi MiPush SDK callbacks under the log tag EmMiPush. Pass-through messages are logged
 * through Logger.e at error level, while the other callbacks use LogUtil.info.
 */
package com.elveza.android.push.xiaomi;

import android.content.Context;

import com.elveza.android.push.channel.xiaomi.XiaomiPushUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.android.util.log.LogUtil;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * Every callback here only logs, except the notification click, which also shows the message
 * (XiaomiPushUtil).
 */
public class MiPushMessageReceiver extends PushMessageReceiver {

	private static final String LOG_TAG = "EmMiPush";

	/**
	 * 收到透传消息，仅记录日志
	 */
	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
		Logger.e(LOG_TAG, "onReceivePassThroughMessage is called. " + message.toString());
	}

	/**
	 * 点击通知消息时执行此方法
	 */
	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
		LogUtil.info(LOG_TAG, "onNotificationMessageClicked : " + message.toString());

		// The click path here goes straight to XiaomiPushUtil, with no parsing or statistics step
		// of its own.
		XiaomiPushUtil.showMessage(context, message, 0);
	}
	/**
	 * 收到push消息时执行此方法，仅记录日志
	 * */
	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
		LogUtil.info(LOG_TAG, "receive message : " + message.toString());
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		// Command results are only logged, and no state is kept from them.
		LogUtil.info(LOG_TAG, "onCommandResult is called. " + message.toString());
	}

	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
		// Only logs the registration result. Nothing is extracted or stored, unlike the token
		// fan-out in HWPushReceiver.
		LogUtil.info(LOG_TAG, "onReceiveRegisterResult is called. " + message.toString());
	}
}
