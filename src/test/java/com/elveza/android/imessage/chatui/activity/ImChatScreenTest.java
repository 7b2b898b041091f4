package com.elveza.android.imessage.chatui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.imessage.R;
import com.elveza.android.imessage.chatui.engine.EmIMChatEngine;
import com.elveza.android.imessage.lib.data.MapData;
import com.elveza.android.imessage.socket.protocol.chat.ImP_Ask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The one-to-one chat screen: a guest is sent to log in; a user sees the chat, sends, and gets pushed messages. */
@RunWith(RobolectricTestRunner.class)
public class ImChatScreenTest {

    @After
    public void logOut() {
        AccountManager.setLoginState(false);
        AccountManager.accountInfo.setUID(null);
    }

    private static String row(ListView list, int position, int id) {
        View view = list.getAdapter().getView(position, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void chatNeedsALoginThenShowsSentAndPushedMessages() {
        Intent open = new Intent().putExtra("INTENT_DATA_CHAT_ID", "c-8002").putExtra("INTENT_DATA_TO_UID", "8002");
        EmIMChatActivity guest = Robolectric.buildActivity(EmIMChatActivity.class, open).setup().get();
        assertTrue(guest.isFinishing());
        String login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
        assertTrue(login, login.contains("Login"));

        AccountManager.accountInfo.setUID("7001");
        AccountManager.setLoginState(true);
        EmIMChatActivity chat = Robolectric.buildActivity(EmIMChatActivity.class, open).setup().get();
        assertEquals("8002", ((TextView) chat.findViewById(R.id.emim_chat_title)).getText().toString());
        ListView list = (ListView) chat.findViewById(R.id.emim_chat_messages);
        int before = list.getAdapter().getCount();

        EditText input = (EditText) chat.findViewById(R.id.emim_chat_input);
        input.setText("  ");
        chat.findViewById(R.id.emim_chat_send).performClick();
        assertEquals(before, list.getAdapter().getCount()); // blank text is not sent
        input.setText(" hello ");
        chat.findViewById(R.id.emim_chat_send).performClick();
        assertEquals("", input.getText().toString());
        assertEquals(before + 1, list.getAdapter().getCount());
        assertEquals("hello", row(list, before, android.R.id.text1));

        MapData pushed = new MapData();
        pushed.set(ImP_Ask.$chatId, "c-8002");
        pushed.set(ImP_Ask.$from, "8002");
        pushed.set(ImP_Ask.$askAnswerContent, "hi back");
        EmIMChatEngine.INSTANCE.onReceive(pushed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 2, list.getAdapter().getCount());
        assertEquals("hi back", row(list, before + 1, android.R.id.text1));
        assertEquals("8002", row(list, before + 1, android.R.id.text2));
    }
}
