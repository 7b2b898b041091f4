package com.elveza.emlive.million.view.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat of the million show's room: one line a message, the sender's name in gold before the
 * text; system and channel notices show their text alone.
 */
public class DanmuAdapter extends RecyclerView.Adapter<DanmuAdapter.LineHolder> {

    private final List<ChatMessageItem> messages = new ArrayList<>();
    /** The room's fragment manager, where dialogs opened from the chat are shown. */
    private final FragmentManager fragmentManager;

    public DanmuAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void addItem(ChatMessageItem item) {
        if (item != null) {
            messages.add(item);
            notifyItemInserted(messages.size() - 1);
        }
    }

    public void addData(List<ChatMessageItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        int start = messages.size();
        messages.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    @Override
    public LineHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView line = new TextView(parent.getContext());
        line.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                parent.getResources().getDisplayMetrics());
        line.setPadding(padding * 2, padding, padding * 2, padding);
        return new LineHolder(line);
    }

    @Override
    public void onBindViewHolder(LineHolder holder, int position) {
        ChatMessageItem item = messages.get(position);
        SpannableStringBuilder text = new SpannableStringBuilder();
        boolean notice = ChatMessageItem.TYPE_SYSTEM.equals(item.getType())
                || ChatMessageItem.TYPE_CHANNEL.equals(item.getType());
        if (!notice && !TextUtils.isEmpty(item.getNickName())) {
            text.append(item.getNickName()).append(": ");
            text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(holder.line.getContext(), R.color.gift_send_gold)),
                    0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (item.getContent() != null) {
            text.append(item.getContent());
        }
        holder.line.setText(text);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    static class LineHolder extends RecyclerView.ViewHolder {
        final TextView line;

        LineHolder(TextView line) {
            super(line);
            this.line = line;
        }
    }
}
