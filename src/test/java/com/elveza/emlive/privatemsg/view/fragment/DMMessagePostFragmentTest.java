package com.elveza.emlive.privatemsg.view.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.elveza.emlive.R;
import com.elveza.emlive.privatemsg.view.activity.DirectMsgPostActivity;
import com.elveza.emlive.privatemsg.view.adapter.MessageAdapter;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

/** A direct-message conversation: the peer's messages as the server lists them, and what the user sends. */
@RunWith(RobolectricTestRunner.class)
public class DMMessagePostFragmentTest {

    private DMMessagePostFragment fragment;
    private MessageAdapter adapter;

    private DirectMsgPostActivity open() {
        Account me = new Account();
        me.setUid("me");
        AccountManager.setAccount(me);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DirectMsgPostActivity.class)
                .putExtra("uid", "7");
        DirectMsgPostActivity activity = Robolectric.buildActivity(DirectMsgPostActivity.class, intent).setup().get();
        fragment = (DMMessagePostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_msg);
        adapter = (MessageAdapter) ((RecyclerView) activity.findViewById(R.id.message_list_view)).getAdapter();
        return activity;
    }

    private static DMMessage message(String sender, int time, String content) {
        DMMessage message = new Gson().fromJson("{\"MsgID\":" + time + ",\"Content\":\"" + content
                + "\",\"ContentType\":200,\"SendDateTime\":" + time + "}", DMMessage.class);
        message.setSenderId(sender);
        return message;
    }

    private String contents() {
        StringBuilder out = new StringBuilder();
        for (DMMessage message : adapter.getMessages()) {
            out.append(message.getContent()).append(';');
        }
        return out.toString();
    }

    @Test
    public void peersMessagesShowNewestFirstAndASentOneBecomesTheNewest() {
        DirectMsgPostActivity activity = open();
        fragment.onMessagesLoaded(Arrays.asList(message("7", 100, "old"), message("9", 150, "not ours"),
                message("7", 200, "new")));
        ShadowLooper.idleMainLooper();
        assertEquals("new;old;", contents());

        EditText input = (EditText) activity.findViewById(R.id.edit_content);
        input.setText("see you");
        activity.findViewById(R.id.direct_msg_send_btn).performClick();
        assertEquals("see you;new;old;", contents());
        assertEquals("", input.getText().toString());
    }

    @Test
    public void aRefusedMessageIsMarkedByTheServersReason() {
        open();
        DMMessage blocked = message("me", 300, "hi");
        blocked.setLocalSendTime(42L);
        DMMessage failed = message("me", 301, "hello");
        failed.setLocalSendTime(43L);
        fragment.addMessage(blocked);
        fragment.addMessage(failed);
        fragment.onSendFailed(42L, 3006, "you are blocked");
        fragment.onSendFailed(43L, 500, "busy");
        List<DMMessage> shown = adapter.getMessages();
        assertEquals(-3, blocked.getSendState());
        assertEquals(-1, failed.getSendState());
        assertEquals(2, shown.size());
    }
}
