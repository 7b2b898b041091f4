/*
 * Lazily created singleton that turns push messages into system notifications; tapping one starts
 * the message-handling service with the message attached. Both message types go through
 * notifyMessage, which uses the ticker text as both body and ticker and uses the app name as
 * title. Ids cycle through 100 to 199, so a hundred notifications can coexist before an id is
 * reused and the notification already shown under it is replaced.
 */
package com.elveza.android.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.elveza.android.push.interfaces.IPushMessage;
import com.elveza.android.util.AppContextHolder;
import com.elveza.config.NotificationConfig;
import com.elveza.push.R;

public class EmNotification {
    private static EmNotification instance;
    /**
     * Shared across all calls and wrapped back to 100 once it reaches 200.
     */
    private static int notificationId = 100;
    /**
     * Default title, replaced by the app-name resource when the singleton is built.
     */
    private static String appName = "北风财经网";

    private Context context;
    private NotificationManager notificationManager;
    private static final String TAG = "EmNotification";

    private EmNotification(Context context) {
        // 获取ApplicationContext，防止内存泄漏
        this.context = context.getApplicationContext();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        appName = context.getResources().getString(R.string.app_name);
    }

    public static EmNotification getInstance() {
        // Built on first use from the application context in the holder; later calls return the
        // same object.
        if (instance == null) {
            instance = new EmNotification(AppContextHolder.getContext());
        }
        return instance;
    }

    public void notifyPM(IPushMessage message) {
        if (message != null) {
            // getShowDetail(true) asks for the ticker form of the text, which for some message
            // types differs from the plain detail.
            notifyMessage(message, message.getShowDetail(true));
        }
    }

    /**
     * The same notification for a message of the other message type (push.IPushMessage).
     */
    public void notifyPM(com.elveza.android.push.IPushMessage message) {
        if (message != null) {
            notifyMessage(message, message.getShowDetail(true));
        }
    }

    private void notifyMessage(java.io.Serializable message, String ticker) {
        {
            Intent intent = new Intent(context, EmMessageHandleService.class);
            intent.putExtra("push_message", message);
            // Setting the package makes the intent explicit to this app.
            intent.setPackage(context.getPackageName());

            // A null or empty ticker posts nothing and consumes no id.
            if (!TextUtils.isEmpty(ticker)) {
                String msg = ticker;
                // Example: once id 199 has been used the counter is 200, so the next call resets
                // it to 100 and reuses that id.
                if (notificationId >= 200) {
                    notificationId = 100;
                }
                int id = notificationId++;
                // The id doubles as the request code, so each live notification gets its own
                // PendingIntent, and FLAG_UPDATE_CURRENT only refreshes the extras of the one
                // sharing that id.
                PendingIntent contentIntent = PendingIntent.getService(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                Notification notification = buildNotification(contentIntent, appName, msg, ticker);
                if (notification != null) {
                    try {
                        // Errors from the notification manager are printed and dropped.
                        notificationManager.notify(id, notification);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 构建Notification
     *
     * @param contentIntent 可用PendingIntent.getActivity,也可使用PendingIntent.getService
     * @param title         消息标题
     * @param content       消息主体
     * @param tickerText    消息简要说明
     * @return 通过NotificationCompat.Builder构建的Notification
     */
    private Notification buildNotification(PendingIntent contentIntent, String title, String content, String tickerText) {
        Resources resources = context.getResources();
        Bitmap largeIcon = BitmapFactory.decodeResource(resources, R.drawable.notification);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(R.drawable.notification_small)
                .setContentTitle(title)
                .setContentText(content)
                .setTicker(tickerText)
                .setLargeIcon(largeIcon)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setLights(0xFF00FF00, 3000, 3000)
                .setContentIntent(contentIntent);

        // The expanded big-text style is added only on API 16 and above and only when the config
        // flag is on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && NotificationConfig.useBigStyleNotiConfig.get()) {
            android.support.v4.app.NotificationCompat.BigTextStyle bigTextStyle = new android.support.v4.app.NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(content);
            mBuilder.setStyle(bigTextStyle);
        }

        return mBuilder.build();
    }

    public void clearAllNotification() {
        // Cancels every notification this app has posted, not only push notifications.
        notificationManager.cancelAll();
    }
}
