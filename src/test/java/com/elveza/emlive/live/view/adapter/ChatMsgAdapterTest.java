package com.elveza.emlive.live.view.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The live room's chat list: each message the room receives shown in its row. */
@RunWith(RobolectricTestRunner.class)
public class ChatMsgAdapterTest {

    @Test
    public void roomMessagesAreShownInTheirRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        ChatMsgAdapter adapter = new ChatMsgAdapter(activity, new ArrayList<ChatMessageItem>());
        adapter.addMessage(ChatMessageItem.createGiftMessage("Ann", 3, "", null, "sent a rose"));
        adapter.addMessage(ChatMessageItem.createChannelMessage("the show starts at eight"));
        adapter.addMessage(ChatMessageItem.createRedPacketMessage("Bob", "9", 1, "good luck", 55L, false));
        assertEquals(3, adapter.getItemCount());

        String[] rows = new String[3];
        for (int i = 0; i < 3; i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            int id = i == 2 ? R.id.red_packet_info : R.id.chat_list_item_msg;
            rows[i] = ((TextView) holder.itemView.findViewById(id)).getText().toString();
        }
        // the sender's level tag, then the name and the gift line
        assertTrue(rows[0], rows[0].startsWith(" Lv3  Ann") && rows[0].endsWith("sent a rose"));
        // the room's own notice under the channel label
        assertEquals(activity.getString(R.string.channel_msg) + "the show starts at eight", rows[1]);
        // a red packet gets its own row with the blessing
        assertEquals("good luck", rows[2]);

        adapter.clearMessages();
        assertEquals(0, adapter.getItemCount());
    }
}
