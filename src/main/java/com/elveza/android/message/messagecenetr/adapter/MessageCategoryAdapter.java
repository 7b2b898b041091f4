package com.elveza.android.message.messagecenetr.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.message.messagecenetr.contents.request2.TradeMessageSkipper;
import com.elveza.android.trade.R;
import com.elveza.service.trade.bean.Message;

import java.util.List;

/**
 * A股消息中心的分类列表：每行一个消息分类，显示该分类最新一条消息的摘要、时间和未读数。
 * 行的位置与 titleResIds、sortOrder 一一对应；sortOrder[i] + 1 是该行的消息分类 ctype。
 */
public class MessageCategoryAdapter extends BaseAdapter {

    /**
     * Same order as the rows of the push settings (MessageSetAdapter).
     */
    public static final int[] titleResIds = {
            R.string.trade_message_type_trade,
            R.string.trade_message_type_fund,
            R.string.trade_message_type_ipo,
            R.string.trade_message_type_system,
            R.string.trade_message_type_market,
            R.string.trade_message_type_condition,
            R.string.trade_message_type_finance,
            R.string.trade_message_type_other};

    public static final int[] sortOrder = {0, 2, 3, 1, 4, 6, 7, 5};

    private Context context;
    private List<Message> messages;

    public MessageCategoryAdapter(Context context, List<Message> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return titleResIds.length;
    }

    @Override
    public Message getItem(int position) {
        return findMessage(messages, sortOrder[position] + 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_trade_message_category, parent, false);
        }
        bindCategory(context, convertView, context.getString(titleResIds[position]), getItem(position));
        return convertView;
    }

    /**
     * The message of the given category type, or null when the server sent none for it.
     */
    static Message findMessage(List<Message> messages, int ctype) {
        if (messages == null) {
            return null;
        }
        for (Message message : messages) {
            if (message != null && message.getmCtype() == ctype) {
                return message;
            }
        }
        return null;
    }

    static void bindCategory(Context context, View view, String title, Message message) {
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        TextView summaryView = (TextView) view.findViewById(R.id.tv_summary);
        TextView timeView = (TextView) view.findViewById(R.id.tv_time);
        TextView unreadView = (TextView) view.findViewById(R.id.tv_unread);
        if (message == null || TextUtils.isEmpty(message.getmCsummury())) {
            summaryView.setText(context.getString(R.string.trade_message_no_message));
            timeView.setText("");
        } else {
            summaryView.setText(message.getmCsummury());
            timeView.setText(TradeMessageSkipper.formatTimeLabel(message.getmTime()));
        }
        int unread = message == null ? 0 : message.getmUnReadNum();
        if (unread > 0) {
            unreadView.setVisibility(View.VISIBLE);
            unreadView.setText(unread > 99 ? "99+" : String.valueOf(unread));
        } else {
            unreadView.setVisibility(View.GONE);
        }
    }
}
