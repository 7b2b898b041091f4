package com.elveza.android.msg2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.elveza.android.network.pm.xmpp.bean.EmPMbean;
import com.elveza.android.pm.NotificationHelper;
import com.elveza.android.pm.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The push message receiver: after a reboot it starts the push message service again unless the
 * user turned it off, and a "show_notification" broadcast to the app shows the message, or the
 * count of new messages.
 */
@RunWith(RobolectricTestRunner.class)
public class RestartReceiverTest {

    private static Intent nextStart(Application app, Class<?> service) {
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            if (service.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void bootRestartsThePushServiceOnlyWhenItIsOn() {
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedService() != null) {
            // the app's own start
        }
        new RestartReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNotNull(nextStart(app, NotificationService.class));

        new NotificationHelper(app).stop(); // the user turns push messages off
        new RestartReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(nextStart(app, NotificationService.class));
    }

    @Test
    public void pushedMessagesAreShown() {
        Application app = RuntimeEnvironment.getApplication();
        EmPMbean pm = new EmPMbean();
        pm.setTitle("到价提醒");
        pm.setContent("浦发银行 已涨到 9.80 元");
        Intent one = new Intent("com.elveza.android.berlin.show_notification").setPackage(app.getPackageName())
                .putExtra("pm", pm).putExtra("type", "push_message");
        new RestartReceiver().onReceive(app, one);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(NotificationService.notificationId);
        assertEquals("到价提醒", shadowOf(shown).getContentTitle().toString());
        assertEquals("浦发银行 已涨到 9.80 元", shadowOf(shown).getContentText().toString());

        new RestartReceiver().onReceive(app, new Intent(one).putExtra("number", 3));
        shown = shadowOf(manager).getNotification(NotificationService.notificationId);
        assertEquals("3条新消息", shadowOf(shown).getContentTitle().toString());
        assertEquals(1, shadowOf(manager).size());

        // another package's broadcast shows nothing
        manager.cancelAll();
        new RestartReceiver().onReceive(app, new Intent(one).setPackage("com.example.other"));
        assertEquals(0, shadowOf(manager).size());
    }
}
