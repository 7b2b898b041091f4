/*
 * Connects the app's PushChannel abstraction to the Xiaomi SDK. initialize marks the channel as
 * type 1 and decodes the app id and key from string resources. register stores the callback and
 * config and starts SDK registration through XiaomiPushUtil.initPush. onRegisterFinished later
 * reads the SDK regId and reports success or failure to the stored callback. register must follow
 * initialize, because otherwise appId and appKey are null and initPush skips registration.
 */
package com.elveza.android.push.channel.xiaomi;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.elveza.android.push.PushConfig2;
import com.elveza.android.push.channel.PushChannel;
import com.elveza.android.util.CodecHolder;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.push.R;
import com.xiaomi.mipush.sdk.MiPushClient;

public class XiaomiPushChannel extends PushChannel {
	private PushConfig2 pushHandler;
	private ChannelCallback callback;
	private String appId;
	private String appKey;

	@Override
	public void initialize(Application application) {
		channelInfo.setChannelType(1);
		channelInfo.setExtra("");
		String mid = CodecHolder.Codec.decode(StringResUtil
				.getString3(R.string.emkey_mid));
		// A blank decoded value becomes "", so the field is not null after initialize and
		// TextUtils.isEmpty in initPush rejects it.
		appId = StringUtil.isBlank(mid) ? "" : mid;
		String mik = CodecHolder.Codec.decode(StringResUtil
				.getString3(R.string.emkey_mik));
		appKey = StringUtil.isBlank(mik) ? "" : mik;
	}

	@Override
	public void register(Context context, PushConfig2 config,
			ChannelCallback callback) {
		this.callback = callback;
		this.pushHandler = config;
		XiaomiPushUtil.initPush(appContext, appId, appKey);
	}

	@Override
	public void onRegisterFinished(Context context, int token) {
		super.onRegisterFinished(context, token);
		// Exceptions from regId handling or from the callback are caught and printed, so they do
		// not propagate out of onRegisterFinished.
		try {
			Logger3.debug(MiPushMessageReceiver.TAG, "onMiPushRegisterFinished");
			// Nothing is reported until register has stored both the callback and the config.
			if (callback != null && pushHandler != null) {
				handleRegId(context, pushHandler, callback);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void handleRegId(Context context, PushConfig2 config,
			ChannelCallback callback) {
		String regId = MiPushClient.getRegId(context);
		// A null or empty regId from the SDK counts as a failed registration.
		if (!TextUtils.isEmpty(regId)) {
			Logger3.debug(MiPushMessageReceiver.TAG, "mi push begin register");
			channelInfo.setRegId(regId);
			// Every user account held by the SDK is unset before success is reported to the
			// callback.
			XiaomiPushUtil.clearUserAccounts(context);

			if (callback != null) {
				callback.onRegisterSuccess(this, config);
			}

		} else {
			Logger3.debug(MiPushMessageReceiver.TAG, "mi push has an empty regId");
			if (callback != null)
				callback.onRegisterFailed(this, config);
		}
	}

	@Override
	public void unregister() {
		MiPushClient.unregisterPush(appContext);
	}
}
