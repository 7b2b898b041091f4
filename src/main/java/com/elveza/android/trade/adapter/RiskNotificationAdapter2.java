/*
 * Lists today's option risk notifications, each row showing a date-time line and the notification
 * text. The adapter itself is the click listener for every row's top layout. getView stores the
 * row position in that view's tag, and onClick reads it back, looks the item up with
 * TradeUtils.getItemAt and passes it to the OnRiskClickListener set through setItemListener.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.common.adapter.BaseTradeAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.socket.protocol.tp30037.dto.OptionsTodayRiskNotification;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.service.trade.common.TradeRule;

import java.util.List;

/**
 * 风险通知adapter
 *
 */
public class RiskNotificationAdapter2 extends BaseTradeAdapter<OptionsTodayRiskNotification>
        implements View.OnClickListener {
    private OnRiskClickListener listener;

    /**
     * 通知事件回调
     */
    public interface OnRiskClickListener {
        void onRiskClick(OptionsTodayRiskNotification optionsTodayRiskNotification);
    }

    public void setItemListener(OnRiskClickListener listener) {
        this.listener = listener;
    }

    public RiskNotificationAdapter2(Context context, List<OptionsTodayRiskNotification> items) {
        super(context, items);
    }

    /**
     * 风险通知holder
     */
    static class RiskHolder {
        View topLayout;
        TextView titleView;
        TextView dateView;
        TextView contentView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RiskHolder holder;
        if (convertView == null) {
            holder = new RiskHolder();
            convertView = View.inflate(context, R.layout.listview_item_options_risk_notification, null);
            holder.topLayout = convertView.findViewById(R.id.top_layout);
            holder.titleView = (TextView) convertView.findViewById(R.id.title_tv);
            holder.dateView = (TextView) convertView.findViewById(R.id.date_tv);
            holder.contentView = (TextView) convertView.findViewById(R.id.content_tv);
            convertView.setTag(holder);
        } else {
            holder = (RiskHolder) convertView.getTag();
        }
        OptionsTodayRiskNotification notification = items.get(position);
        // The date text is the normalized fsrq, a space, then fssj formatted by
        // TradeRule.formatTime.
        String date = TradeUtils.normalizeDate(notification.fsrq).concat(" ")
                .concat(TradeRule.formatTime(notification.fssj));
        holder.dateView.setText(date);
        holder.contentView.setText(notification.tznr);

        // One shared listener serves all rows. The tag is rewritten on every bind, so a recycled
        // view reports its current position.
        holder.topLayout.setOnClickListener(this);
        holder.topLayout.setTag(position);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Only taps on the top layout are handled; other view ids are ignored.
        if (v.getId() == R.id.top_layout) {
            // The position was stored as an int and unboxes from Integer here; a top layout
            // without this tag would throw.
            int position = (Integer) v.getTag();
            OptionsTodayRiskNotification notification = TradeUtils.getItemAt(items, position);
            // The item is looked up even when no listener is set; the callback fires only when one
            // is set.
            if (listener != null) {
                listener.onRiskClick(notification);
            }
        }
    }

}
