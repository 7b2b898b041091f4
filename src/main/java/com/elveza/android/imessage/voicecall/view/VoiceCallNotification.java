package com.elveza.android.imessage.voicecall.view;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.elveza.android.imessage.voicecall.VoiceCall;

/**
 * 通话进行中的常驻通知, 点击回到应用
 */
public class VoiceCallNotification {

	private static final int NOTIFICATION_ID = 0x1C0A11;
	private static final String CHANNEL_ID = "emim_voice_call";

	private final Context context;
	private final NotificationManager manager;

	public VoiceCallNotification(Context context) {
		this.context = context.getApplicationContext();
		manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "voice call", NotificationManager.IMPORTANCE_LOW));
		}
	}

	public void sendNotification(String title, String content) {
		Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
		int icon = VoiceCall.getInstance().getIconRes();
		builder.setSmallIcon(icon != 0 ? icon : context.getApplicationInfo().icon)
				.setContentTitle(title)
				.setContentText(content)
				.setOngoing(true);
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (launch != null) {
			builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		manager.notify(NOTIFICATION_ID, builder.build());
	}

	public void closeNotification() {
		manager.cancel(NOTIFICATION_ID);
	}
}
