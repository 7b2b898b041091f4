package com.elveza.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * A push message as the push connection hands it to the app (a broadcast to the app's own
 * package): parsed by its type and, with the app in the background, shown as a notification
 * with the message's text.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Test
    public void tradeMessageArrivingInTheBackgroundIsNotified() {
        Application app = RuntimeEnvironment.getApplication();
        Intent arrived = new Intent("com.elveza.android.push.MESSAGE_ARRIVED")
                .putExtra("push_message", "3101 0002 0247^^1^^交易成交^^卖出成交 1000 股, 成交价 11.58 元^^2026-12-15 09:30:00")
                .setPackage(app.getPackageName());
        app.sendBroadcast(arrived);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        String text = shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        assertTrue(text, text.contains("卖出成交 1000 股"));
    }
}
