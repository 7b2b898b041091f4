package com.elveza.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.elveza.android.push.util.PushHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;

/**
 * The push side services: a tap on a push notification reaches EmMessageHandleService, which opens
 * the app's start screen with the message; PushRemoteMessenger takes the signed-in uid from the
 * app's PushMessenger and answers it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushServicesTest {

    @Test
    public void tappedPushNotificationOpensTheAppWithTheMessage() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.elveza.android.push.MESSAGE_ARRIVED")
                .putExtra("push_message", "3101 0002 0247^^1^^交易成交^^卖出成交 1000 股, 成交价 11.58 元^^2026-12-15 09:30:00")
                .setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);

        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(EmMessageHandleService.class.getName(), tap.getComponent().getClassName());
        Serializable message = tap.getSerializableExtra("push_message");
        assertNotNull(message);
        Robolectric.buildIntentService(EmMessageHandleService.class, tap).create().handleIntent();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                opened.getComponent());
        assertEquals(message.toString(), String.valueOf(opened.getSerializableExtra("push_message")));
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void registeredUidReachesTheRemoteMessengerWhichAnswers() {
        Application app = RuntimeEnvironment.getApplication();
        PushRemoteMessenger service = Robolectric.buildService(PushRemoteMessenger.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PushRemoteMessenger.class),
                service.onBind(new Intent(app, PushRemoteMessenger.class)));
        final boolean[] answered = new boolean[1];
        PushMessenger.getInstance().registerUid("8801012345678", new PushMessenger.UidCallback() {
            @Override
            public void onUidReceived() {
                answered[0] = true;
            }
        });
        PushHelper.flagScope = ""; // the app sets it itself before sending; the service sets it again
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("8801012345678", PushHelper.flagScope);
        assertTrue(answered[0]);
    }
}
