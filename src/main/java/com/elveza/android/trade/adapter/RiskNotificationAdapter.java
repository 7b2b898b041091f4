/*
 * Shows OptionsHistoryRiskNotification entries as rows with a combined date and time text and the
 * notification content. getView caches views in a holder set as the row tag and tags the top
 * layout with the row position. The adapter listens for clicks on that layout, and onClick maps
 * the tag back to an item for the OnRiskNotificationClickListener.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.common.adapter.BaseTradeAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.socket.protocol.tp30038.dto.OptionsHistoryRiskNotification;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.service.trade.common.TradeRule;

import java.util.List;

public class RiskNotificationAdapter extends BaseTradeAdapter<OptionsHistoryRiskNotification>
        implements View.OnClickListener {
    /**
     * May be null, in which case clicks are ignored.
     */
    private OnRiskNotificationClickListener listener;

    public interface OnRiskNotificationClickListener {
        void onRiskNotificationClick(OptionsHistoryRiskNotification e);
    }

    public void setItemListener(OnRiskNotificationClickListener listener) {
        this.listener = listener;
    }

    public RiskNotificationAdapter(Context context,
            List<OptionsHistoryRiskNotification> list) {
        super(context, list);
    }

    class RiskNotificationViewHolder {
        View topLayout;
        TextView titleText;
        TextView dateText;
        TextView contentText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RiskNotificationViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new RiskNotificationViewHolder();
            convertView =
                    View.inflate(context, R.layout.listview_item_options_risk_notification,
                            null);
            viewHolder.topLayout = convertView.findViewById(R.id.top_layout);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.title_tv);
            viewHolder.dateText = (TextView) convertView.findViewById(R.id.date_tv);
            viewHolder.contentText = (TextView) convertView.findViewById(R.id.content_tv);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (RiskNotificationViewHolder) convertView.getTag();
        }

        OptionsHistoryRiskNotification bean = items.get(position);
        // The shown text is the normalized fsrq, a space, then the formatted fssj; normalizeDate
        // must return non-null for concat to run.
        String date = TradeUtils.normalizeDate(bean.fsrq)
                .concat(" ").concat(TradeRule.formatTime(bean.fssj));
        viewHolder.dateText.setText(date);
        viewHolder.contentText.setText(bean.tznr);

        // The listener and position tag are reset on each bind so a recycled row reports its new
        // position.
        viewHolder.topLayout.setOnClickListener(this);
        viewHolder.topLayout.setTag(position);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_layout) {
            // The tag is unboxed directly, so it must be the Integer set in getView; the item is
            // fetched again at click time, so it reflects the list as it is then.
            int position = (Integer) v.getTag();
            OptionsHistoryRiskNotification e = TradeUtils.getItemAt(items, position);
            if (listener != null) {
                listener.onRiskNotificationClick(e);
            }
        }
    }
}
