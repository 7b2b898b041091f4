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
 * 港股消息详情列表：每条消息显示时间、标题和内容。
 */
public class MessageDetailAdapter extends BaseAdapter {

    protected Context context;
    protected List<Message> messages;

    public MessageDetailAdapter(Context context, List<Message> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Message getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_trade_message_detail, parent, false);
        }
        Message message = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(TradeMessageSkipper.formatTimeLabel(message.getmTime()));
        TextView titleView = (TextView) convertView.findViewById(R.id.tv_title);
        titleView.setText(message.getmTitle());
        titleView.setVisibility(TextUtils.isEmpty(message.getmTitle()) ? View.GONE : View.VISIBLE);
        String content = TextUtils.isEmpty(message.getmCcontent()) ? message.getmCsummury() : message.getmCcontent();
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(content);
        bindAction((TextView) convertView.findViewById(R.id.tv_action), message);
        return convertView;
    }

    /**
     * HK messages carry no action.
     */
    protected void bindAction(TextView actionView, Message message) {
        actionView.setVisibility(View.GONE);
    }
}
