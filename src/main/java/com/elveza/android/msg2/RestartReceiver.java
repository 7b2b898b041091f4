/*
 * Receives broadcasts that restart or show push notifications. On boot completion it restarts
 * notifications through NotificationHelper. On the "com.elveza.android.berlin.show_notification"
 * action addressed to this app's own package, it reads the "pm", "number" and "type" extras. For
 * "push_message" it shows one or several notifications with PushNotificationBuilder. Any exception
 * inside onReceive is logged and not rethrown.
 */
package com.elveza.android.msg2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elveza.android.content.R;
import com.elveza.android.push.PushNotificationBuilder;
import com.elveza.android.network.pm.xmpp.bean.EmPMbean;
import com.elveza.android.pm.NotificationService;
import com.elveza.android.pm.NotificationHelper;
import com.elveza.android.util.LogManager.Logger;

/**
 * PM通知Service外部启动方式的BroadcastReceiver
 */
public class RestartReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		try
		{		
			Logger.print("notify...>>>" + intent.getAction());
			
			// getAction is dereferenced directly; a null action throws and ends in the catch
			// block.
			if (context != null && intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))
			{
				Logger.log("RestartReceiver", "==========================>>>>>>>>>>>>>>>>>>>>>>>>>RestartReceiver Start");
				NotificationHelper npb = new NotificationHelper(context);	
				npb.setIcon(R.drawable.notification);
				npb.restart();
			}
			else if (context != null && intent.getAction()
					.equals("com.elveza.android.berlin.show_notification") 
						&& intent.getPackage() != null && intent.getPackage().equals(context.getPackageName()))
			{
				EmPMbean pm = intent.getParcelableExtra("pm");
				// number defaults to 1 when the extra is missing. A value of 1 selects
				// showNotification; any other value selects showNotifications with that count.
				int number = intent.getIntExtra("number", 1);
				String type = intent.getStringExtra("type"); // 通知的类型push_message  link
				Logger.trace("RestartReceiver","receive type:" + type);
				// With no "type" extra, nothing is shown.
				if(type != null)
				{
					Logger.print("notify...");
					// The builder is given NotificationService.notificationId.
					PushNotificationBuilder pnb = new PushNotificationBuilder(context,NotificationService.notificationId);
					
					if(type.equals("link"))
					{
					
					}
					else if(type.equals("push_message"))
					{							
						if(number == 1)
							pnb.showNotification(R.drawable.notification, pm);
						else
							pnb.showNotifications(R.drawable.notification, pm,number);	
					}
				}
			}
		}
		catch (Exception e)
		{
			Logger.logException(e);
		}
	}
}
