package com.elveza.android.message.messagecenetr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elveza.android.trade.R;
import com.elveza.service.trade.bean.Message;

import java.util.List;

/**
 * 港股消息中心的分类列表：每行一个消息分类，行的位置与 titleResIds、messageTypeCodes 一一对应，
 * messageTypeCodes[i] 即该行的消息分类 ctype。
 */
public class MessageCenterAdapter extends BaseAdapter {

    public static final int[] titleResIds = {
            R.string.trade_message_type_trade,
            R.string.trade_message_type_fund,
            R.string.trade_message_type_system,
            R.string.trade_message_type_other};

    public static final int[] messageTypeCodes = {1, 3, 2, 6};

    private Context context;
    private List<Message> messages;

    public MessageCenterAdapter(Context context, List<Message> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return titleResIds.length;
    }

    @Override
    public Message getItem(int position) {
        return MessageCategoryAdapter.findMessage(messages, messageTypeCodes[position]);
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
        MessageCategoryAdapter.bindCategory(context, convertView, context.getString(titleResIds[position]), getItem(position));
        return convertView;
    }
}
