/*
 * Supplies a notification channel id for builders, creating the app's default group and channel on
 * first use on Android O and later. getChannelId works the id out once and keeps it, along with
 * the group id, in static fields, and createNotificationBuilder ties each compat builder to that
 * channel. Channel creation and posting catch exceptions and print them.
 */
package com.elveza.android.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * 兼容Android O
 */
public class NotificationHelper {

    private static String channelId;
    private static String defaultGroupId;

    /**
     * After the first call the cached id is returned. The id is stored before the channel work, so
     * if reading the label or creating the channel throws, the id is still returned and kept, and
     * later calls don't retry the creation.
     */
    public static String getChannelId(Context context) {
        if (channelId != null) {
            return channelId;
        }
        try {
            channelId = AppUtil2.getPackageName3();
            ApplicationInfo applicationInfo =
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo;
            int labelRes = applicationInfo.labelRes;
            String channelName = context.getResources().getString(labelRes);
            if (defaultGroupId == null) {
                defaultGroupId = AppUtil2.getPackageName3() + "$DefaultGroup";
            }
            // The group is named by AppUtil2.getAppLabel and the channel by the app's label
            // resource; importance is low.
            createNotificationChannel(context, defaultGroupId, AppUtil2.getAppLabel(context),
                    channelId, channelName, NotificationManager.IMPORTANCE_LOW);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelId;

    }

    public static void createNotificationChannel(Context context, String groupId, String groupName,
                                                 String channelId, String channelName, int importance) {
        try {
            // Below Android O channels don't exist, and this method does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                // An existing channel is left as it is, so a later call with a different name,
                // group or importance doesn't change it.
                NotificationChannel channel = notificationManager.getNotificationChannel(channelId);

                if (channel == null) {
                    NotificationChannelGroup channelGroup = new NotificationChannelGroup(groupId, groupName);
                    notificationManager.createNotificationChannelGroup(channelGroup);
                    channel = new NotificationChannel(channelId, channelName, importance);
                    channel.setGroup(groupId);
                    notificationManager.createNotificationChannel(channel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void createNotificationChannelDefault(Context context, String groupId, String groupName, String channelId, String channelName) {
        createNotificationChannel(context, groupId, groupName, channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
    }

    /**
     * for compat
     */
    public static NotificationCompat.Builder createNotificationBuilder(Context context) {
        return new NotificationCompat.Builder(context, getChannelId(context));
    }

    /**
     * Any Throwable from notify is printed and dropped, so callers never see a failure.
     */
    public static void notifySafely(NotificationManager notificationManager, int flag, Notification notification) {
        try {
            notificationManager.notify(flag, notification);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
