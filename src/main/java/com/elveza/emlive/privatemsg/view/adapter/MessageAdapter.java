package com.elveza.emlive.privatemsg.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.emlive.home.presenter.AboutUsContract;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.emlive.sdk.gift.GiftItemFinder;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one private talk: one's own on the right, the other side's on the left, a
 * message still sending or failed marked so. A gift message whose gift is not known yet asks the
 * listener to fetch it.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.Holder> {

    private static final int TYPE_MINE = 1;
    private static final int TYPE_OTHER = 2;

    private final Context context;
    private final MessageAdapterListener listener;
    private final List<DMMessage> messages = new ArrayList<>();
    private AboutUsContract aboutUsPresenter;

    public interface MessageAdapterListener {
        void requestGiftDownload(int giftId);
    }

    public MessageAdapter(Context context, MessageAdapterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setAboutUsPresenter(AboutUsContract presenter) {
        this.aboutUsPresenter = presenter;
    }

    public List<DMMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<DMMessage> list) {
        messages.clear();
        if (list != null) {
            messages.addAll(list);
        }
    }

    public void addMessage(DMMessage message) {
        if (message != null) {
            messages.add(0, message);
            notifyItemInserted(0);
        }
    }

    /** Index 0 is the newest message (the list is laid out reversed): new ones, newest first, go in front. */
    public void addMessages(List<DMMessage> list) {
        if (list != null && !list.isEmpty()) {
            messages.addAll(0, list);
            notifyItemRangeInserted(0, list.size());
        }
    }

    @Override
    public int getItemViewType(int position) {
        String me = AccountManager.getAccount().getUid();
        return me != null && me.equals(messages.get(position).getSenderId()) ? TYPE_MINE : TYPE_OTHER;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout row = new FrameLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        row.setPadding(padding, padding / 2, padding, padding / 2);
        TextView bubble = new TextView(context);
        bubble.setPadding(padding, padding / 2, padding, padding / 2);
        boolean mine = viewType == TYPE_MINE;
        bubble.setBackgroundColor(mine ? Color.parseColor("#3D7BF7") : Color.parseColor("#EEEEEE"));
        bubble.setTextColor(mine ? Color.WHITE : Color.parseColor("#333333"));
        row.addView(bubble, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, mine ? Gravity.RIGHT : Gravity.LEFT));
        return new Holder(row, bubble);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        DMMessage message = messages.get(position);
        String text = message.getContent();
        if (message.getContentType() == DMMessage.MSG_TYPE_GIFT) {
            requestUnknownGift(message.getContent());
        }
        if (message.getSendState() == DMMessage.SEND_STATE_SENDING) {
            text = text + " …";
        } else if (message.getSendState() < DMMessage.SEND_STATE_SENDING) {
            text = "! " + text;
        }
        holder.bubble.setText(text);
    }

    private void requestUnknownGift(String content) {
        if (listener == null || content == null) {
            return;
        }
        try {
            int giftId = Integer.parseInt(content.trim());
            if (GiftItemFinder.getGiftItem(giftId) == null) {
                listener.requestGiftDownload(giftId);
            }
        } catch (NumberFormatException e) {
            // not a gift number: nothing to fetch
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView bubble;

        Holder(FrameLayout row, TextView bubble) {
            super(row);
            this.bubble = bubble;
        }
    }
}
