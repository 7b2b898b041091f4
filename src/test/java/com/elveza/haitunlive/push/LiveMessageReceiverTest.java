package com.elveza.haitunlive.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.elveza.haitunlive.push.bean.DMPushMessage;
import com.elveza.haitunlive.push.bean.UpdateMessage;
import com.elveza.haitunlive.push.interfaces.IPushMessage;
import com.elveza.haitunlive.push.parser.PushMessageParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A live push arrives as text, shows as a notification and, tapped, opens its page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveMessageReceiverTest {

    @Test
    public void arrivedDirectMessageIsNotifiedAndOpensTheChatWhenTapped() {
        Application app = RuntimeEnvironment.getApplication();
        com.elveza.android.util.AppContextHolder.init(app);
        new LiveMessageReceiver().onReceive(app, new Intent("com.elveza.android.push.MESSAGE_ARRIVED")
                .putExtra("push_message", "5--0--hello----7"));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("hello", shadowOf(notification).getContentText().toString());

        IPushMessage message = PushMessageParser.getInstance().parse("5--0--hello----7");
        assertTrue(message instanceof DMPushMessage);
        new LiveMessageReceiver().onReceive(app, new Intent(PushMessageDispatcher.ACTION_NOTIFICATION_CLICKED)
                .putExtra("push_message", message));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.elveza.emlive.privatemsg.view.activity.DirectMsgPostActivity",
                started.getComponent().getClassName());
        assertEquals("7", started.getStringExtra(DMPushMessage.EXTRA_UID));
    }

    @Test
    public void typesPickTheirMessageAndOtherPushesAreNotLive() {
        assertTrue(PushMessageParser.getInstance().parse("3--0--new version--http://u--") instanceof UpdateMessage);
        assertNull(PushMessageParser.getInstance().parse("1||big news"));
        assertNull(PushMessageParser.getInstance().parse("9--0--x----1"));
    }
}
