package com.elveza.android.push.sdk;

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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

/**
 * The app's own push connection service: started with the push account and server (here this
 * machine, where no push server answers) and a test message, it hands the message to the app as an
 * arrived push, which the app shows; a stop request ends the connection and the service.
 */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    @Test
    public void testMessageArrivesAsAPushAndStopEndsTheService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, PushService.class).putExtra("startService", true)
                .putExtra("userName", "dev_8801012345678").putExtra("passWord", "secret")
                .putExtra("pushHost", "localhost").putExtra("pushPort", 5222)
                .putExtra("test_push", "3101 0002 0247^^1^^交易成交^^买入成交 500 股, 成交价 9.80 元^^2026-12-15 10:00:00");
        ServiceController<PushService> service = Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        String text = shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        assertTrue(text, text.contains("买入成交 500 股"));

        service.withIntent(new Intent(app, PushService.class).putExtra("stopService", true)).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
