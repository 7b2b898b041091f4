package com.elveza.android.imessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.elveza.android.imessage.chatui.bean.dto.ResultStatus;
import com.elveza.android.imessage.chatui.engine.ChatMessage;
import com.elveza.android.imessage.chatui.engine.EmIMChatEngine;
import com.elveza.android.imessage.chatui.engine.manager.EmIMBroadcastManager;
import com.elveza.android.imessage.chatui.utils.EmIMContextUtil;
import com.elveza.android.imessage.lib.data.MapData;
import com.elveza.android.imessage.socket.protocol.chat.ImP_Ask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A service message pushed over the IM socket: its answers land in the system helper chat. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImManagerTest {

    @Test
    public void serviceAnswersAreAddedToTheHelperChatAsReceivedAndTheChatIsTold() {
        Application app = RuntimeEnvironment.getApplication();
        EmIMContextUtil.init(app);
        EmIMChatEngine.INSTANCE.init("u1");
        final List<String> changed = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                changed.add(intent.getStringExtra(EmIMBroadcastManager.EXTRA_CHAT_ID));
            }
        }, new IntentFilter(EmIMBroadcastManager.ACTION_CHAT_MESSAGE_CHANGED));

        MapData first = new MapData();
        first.set(ImP_Ask.$askAnswerContent, "hello");
        first.set(ImP_Ask.$msgType, (short) 2);
        first.set(ImP_Ask.$timestamp, 99L);
        first.set(ImP_Ask.$msgId, "m1");
        MapData second = new MapData();
        second.set(ImP_Ask.$askAnswerContent, "bye");
        MapData message = new MapData();
        message.set(ImP_Ask.$to, "ims9");
        message.set(ImP_Ask.$responseMessageArray, new MapData[]{first, second});
        ImManager.getInstance().onReceiveServiceMessage(message);

        List<ChatMessage> chat = EmIMChatEngine.INSTANCE.getSystemHelperRoomShell().getTarget().getChatMessages();
        assertEquals(2, chat.size());
        ChatMessage got = chat.get(0);
        assertEquals("hello", got.getBody().getContent());
        assertEquals(2, got.getBody().getMsgType());
        assertEquals(99L, got.getBody().getTimestamp());
        assertEquals("m1", got.getBody().getMsgId());
        assertEquals("ims9", got.getImsId());
        assertEquals(EmIMChatEngine.SYSTEM_HELPER_USER_ID, got.getUserId());
        assertFalse(got.isSend());
        assertFalse(got.isNeedSend());
        assertTrue(got.isCorrect());
        assertEquals(ResultStatus.SUCCESS, got.getResultStatus());
        // Absent fields take their defaults: a text message (type 1) at time 0.
        assertEquals(1, chat.get(1).getBody().getMsgType());
        assertEquals(0L, chat.get(1).getBody().getTimestamp());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[" + EmIMChatEngine.SYSTEM_HELPER_CHAT_ID + "]", changed.toString());
    }
}
