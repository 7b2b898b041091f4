package com.elveza.android.lib.emma.view.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.lib.hybrid.support.emma.R;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Vertical message list that scrolls to each new message unless the user has scrolled up or tapped
 * an item. In that case messages wait in pendingMessages and a counter label appears until
 * flushPending runs.
 */
public class HorizontalMessageListLayout extends RelativeLayout {

    private RecyclerView recyclerView;
    private String channelId;
    private ArrayList<ChatMessage2> messages = new ArrayList<>();
    private Context context;
    private TextView newMsgView;
    private int newMsgCount;
    /**
     * Set by an item tap or a notice. Cleared only by flushPending or clear.
     */
    private boolean queueNewMessages = false;
    private ArrayList<ChatMessage2> pendingMessages = new ArrayList<>();
    private HorizontalMessageAdapter adapter;
    private Handler handler = new Handler(Looper.getMainLooper());

    public HorizontalMessageListLayout(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public HorizontalMessageListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    public HorizontalMessageListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context);
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.emma_layout_h_msg, this, true);

        recyclerView = findViewById(R.id.recyclerMsg);
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new HorizontalMessageAdapter();
        recyclerView.setAdapter(adapter);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        animator.setAddDuration(500);
        animator.setRemoveDuration(500);
        recyclerView.setItemAnimator(animator);


        adapter.setItems(messages);
        newMsgView = findViewById(R.id.tvNewMsg);

        adapter.setClickListener(new HorizontalMessageAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ChatMessage2 chatMessage2) {
                queueNewMessages = true;
            }
        });

        newMsgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flushPending();
            }
        });
    }

    /**
     * Linear scan over displayed messages. Entries with a null id never match.
     */
    public boolean contains(String messageId) {
        for (Object o : messages) {
            if (o instanceof ChatMessage2) {
                ChatMessage2 msg = (ChatMessage2) o;
                if (msg.id != null && msg.id.equals(messageId)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void addMsg(ChatMessage2 chatMessage2) {
        // Duplicates are checked only against displayed messages, not pending ones.
        if (contains(chatMessage2.id)) {
            return;
        }
        insertMessage(chatMessage2);
    }

    private void insertMessage(ChatMessage2 message) {
        // 未滚动到底部或用户正在查看时，新消息先暂存，并提示新消息条数
        if ((!isMsgScrollToBottom() && messages.size() != 0) || queueNewMessages) {
            pendingMessages.add(message);
            newMsgCount++;
            newMsgView.setVisibility(VISIBLE);
            newMsgView.setText(newMsgCount + "条新信息");
        } else {
            messages.add(message);
            adapter.notifyItemInserted(messages.size() - 1);
            LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
            lm.scrollToPositionWithOffset(messages.size() - 1, 0);
        }
    }

    public boolean isMsgScrollToBottom() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Counts as the bottom when the visible range reaches the last two items. Example: first
        // 5, 4 children, 10 items gives 9 > 8, true. First 3 gives 7 > 8, false.
        return layoutManager.findFirstVisibleItemPosition() + layoutManager.getChildCount() > layoutManager.getItemCount() - 2;
    }

    public void clear() {
        messages.clear();
        newMsgCount = 0;
        queueNewMessages = false;
        adapter.notifyDataSetChanged();
        // Cancels any flush scheduled by addNotice.
        handler.removeCallbacks(flushTask);
    }

    /**
     * The notice is inserted like any message. Queueing is then switched on for 2 s so messages
     * arriving meanwhile are held, and flushTask releases them.
     */
    public void addNotice(String text) {
        ChatMessage2 item = new ChatMessage2();
        // 1002 为通知类型消息
        item.type = 1002;
        item.text = text;
        item.id = UUID.randomUUID().toString();
        insertMessage(item);
        queueNewMessages = true;
        handler.postDelayed(flushTask, 2000);
    }

    public int getSize() {
        return messages != null ? messages.size() : 0;
    }

    Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            flushPending();
        }
    };

    /**
     * Pending messages are appended in arrival order, the whole list is rebound, and the view
     * scrolls to the last item.
     */
    void flushPending() {
        if (recyclerView == null) {
            return;
        }
        queueNewMessages = false;
        messages.addAll(pendingMessages);
        adapter.notifyDataSetChanged();
        pendingMessages.clear();
        newMsgView.setVisibility(GONE);
        newMsgCount = 0;
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        lm.scrollToPositionWithOffset(messages.size() - 1, 0);
    }


}
