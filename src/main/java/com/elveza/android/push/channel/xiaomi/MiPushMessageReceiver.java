/*
 * Receives callbacks from the Xiaomi push SDK and passes them to the app. A clicked notification
 * goes to XiaomiPushUtil.showMessage with type 0. An arriving notification goes there with type 1
 * only when the foreground custom-show config flag is on and the extra "notify_foreground" equals
 * "0". A register result reports event 1 through PushManager, and pass-through and command results
 * are only logged.
 */
package com.elveza.android.push.channel.xiaomi;

import android.content.Context;

import com.elveza.android.push.PushManager;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.PushConfig;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * 小米push消息接收器
 */

public class MiPushMessageReceiver extends PushMessageReceiver {

	public static final String TAG = "EmMiPush";

	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
		Logger2.error(TAG, "onReceivePassThroughMessage is called. " + message.toString());

	}

	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage message) {

		Logger3.debug(TAG, "onNotificationMessageClicked : " + message.toString());
		XiaomiPushUtil.showMessage(context, message, 0);

	}

	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
		Logger3.debug(TAG, "receive message : " + message.toString());
		// The null check on getExtra runs before the lookup, so a message without extras is
		// skipped instead of throwing; showMessage still drops a type 1 message unless the app is
		// in the foreground.
		if (PushConfig.isMiPushForegroundCustomShow.get()
				&& message.getExtra() != null
				&& "0".equals(message.getExtra().get("notify_foreground"))) {
			XiaomiPushUtil.showMessage(context, message, 1);
		}
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		Logger3.debug(TAG, "onCommandResult is called. " + message.toString());
	}

	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
		Logger3.debug(TAG, "onReceiveRegisterResult is called. "
				+ message.toString());
		// The command message is only logged, so event 1 is reported whatever the registration
		// outcome was.
		PushManager.reportEvent(context, 1);
	}

}
