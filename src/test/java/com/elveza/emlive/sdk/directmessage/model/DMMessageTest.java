package com.elveza.emlive.sdk.directmessage.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.elveza.haitunlive.push.bean.DMPushMessage;
import com.elveza.haitunlive.push.bean.LivePushMessage;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A direct message as the server sends it, turned into the notification line a push reads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DMMessageTest {

    private static DMMessage message(String json, String sender) {
        DMMessage message = new Gson().fromJson(json, DMMessage.class);
        message.setSenderId(sender);
        return message;
    }

    @Test
    public void userMessageBecomesAPushThatOpensTheChat() {
        DMMessage message = message("{\"MsgID\":11,\"Content\":\"hello\",\"ContentType\":200}", "7");
        String line = message.convertToNotificationMsg();
        assertEquals("5--0--hello----7", line);

        Intent intent = new DMPushMessage().parse(line).fillIntent(RuntimeEnvironment.getApplication());
        assertEquals("com.elveza.emlive.privatemsg.view.activity.DirectMsgPostActivity",
                intent.getComponent().getClassName());
        assertEquals("7", intent.getStringExtra(DMPushMessage.EXTRA_UID));
        assertEquals("hello", intent.getStringExtra(DMPushMessage.EXTRA_MSG));
    }

    @Test
    public void systemMessageCarriesItsOwnTypeRoomAndLink() {
        DMMessage message = message("{\"ContentType\":100,\"Content\":"
                + "\"{\\\"type\\\":2,\\\"channel_id\\\":77,\\\"content\\\":\\\"on air\\\",\\\"url\\\":\\\"u\\\"}\"}", "1");
        LivePushMessage push = (LivePushMessage) new DMPushMessage().parse(message.convertToNotificationMsg());
        assertEquals(2, push.getMsgType());
        assertEquals(77, push.getChannelId());
        assertEquals("on air", push.getMsg());
        assertEquals("u", push.getUrl());
    }

    @Test
    public void giftTextIsHiddenAndUnknownTypesAskForAnUpdate() {
        assertEquals("5--0--你收到一条礼物消息----3",
                message("{\"ContentType\":300,\"Content\":\"{gift:1}\"}", "3").convertToNotificationMsg());
        assertEquals("5--0--" + DMMessage.MSG_UNSUPPORT + "----3",
                message("{\"ContentType\":999,\"Content\":\"new\"}", "3").convertToNotificationMsg());
        assertTrue(DMMessage.currentVersionIsSupportMsgType(DMMessage.MSG_TYPE_REDPACKET));
        assertFalse(DMMessage.currentVersionIsSupportMsgType(999));
        assertFalse(DMMessage.currentVersionIsSupportMsgType(DMMessage.MSG_TYPE_UNKNOWN));
    }
}
