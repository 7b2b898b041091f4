/*
 * Lists trade records for one credit holding. Each row shows the trade type, coloured by type,
 * plus date and time, quantity, amount and price. Records are appended by addRecords and removed
 * by clear, and both refresh the list. getView recycles rows through a RecordViewHolder kept in
 * the view tag.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.finance.tcp.protocol.function.FP_queryCreditSingleStkTrdRecords;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeUtils;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

public class CreditTradeRecordAdapter extends BaseAdapter {

    private Context context;

    /**
     * Created in the constructor and never reassigned, only appended to or cleared, so positions
     * follow insertion order.
     */
    private List<FP_queryCreditSingleStkTrdRecords.Response.CreditSingleStkTrdRecord> records;

    public CreditTradeRecordAdapter(Context context) {
        this.records = new ArrayList<>();
        this.context = context;
    }

    public void addRecords(List<FP_queryCreditSingleStkTrdRecords.Response.CreditSingleStkTrdRecord> records) {
        // A null argument is ignored with no refresh.
        if (this.records != null && records != null) {
            this.records.addAll(records);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        if (records != null) {
            records.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        return getRecord(position);
    }

    public FP_queryCreditSingleStkTrdRecords.Response.CreditSingleStkTrdRecord getRecord(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RecordViewHolder holder;

        if (convertView == null) {
            holder = new RecordViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_credit_hold_detail_trade_record, null, false);
            holder.typeText = (TextView) convertView.findViewById(R.id.tv_trade_type);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_trade_time);
            holder.numText = (TextView) convertView.findViewById(R.id.tv_num);
            holder.amountText = (TextView) convertView.findViewById(R.id.tv_amount);
            holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
            holder.dividerView = convertView.findViewById(R.id.divid);

            convertView.setTag(holder);
        } else {
            holder = (RecordViewHolder) convertView.getTag();
        }

        // The divider is hidden only on the first row. The else branch resets it for recycled
        // views that were once row 0.
        if (position == 0) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        FP_queryCreditSingleStkTrdRecords.Response.CreditSingleStkTrdRecord record = records.get(position);
        if (record != null) {
            holder.typeText.setText(record.Ywsm);
            // These six type strings take skin colour em_skin_color_19_4, and all other values,
            // null included, take em_skin_color_23. Colours are read through SkinManager so they
            // follow the active skin, and they are set on every bind so recycled rows drop their
            // previous colour.
            if ("担保品买入".equals(record.Ywsm) || "转入".equals(record.Ywsm) || "建仓".equals(record.Ywsm) || "担保品转入".equals(record.Ywsm) || "融资买入".equals(record.Ywsm) || "买入".equals(record.Ywsm)) {
                holder.typeText.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_19_4));
            } else {
                holder.typeText.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_23));
            }
            // Date and time are formatted separately and joined with a single space.
            String time = TradeUtils.normalizeDate(record.Cjrq) + " " + TradeUtils.formatTimeString(record.Cjsj);
            holder.timeText.setText(time);

            // Null or empty fields show -- instead of a value. The amount is rounded to two
            // decimals and the price to three, while the quantity is shown as stored.
            holder.numText.setText(TextUtils.isEmpty(record.Cjsl) ? "--" : record.Cjsl);
            holder.amountText.setText(TextUtils.isEmpty(record.Cjje) ? "--" : DecimalMath.roundScale(record.Cjje, 2));
            holder.priceText.setText(TextUtils.isEmpty(record.Cjjg) ? "--" : DecimalMath.roundScale(record.Cjjg, 3));
        }

        return convertView;
    }

    static class RecordViewHolder {
        public TextView typeText;
        public TextView timeText;
        public TextView numText;
        public TextView amountText;
        public TextView priceText;
        public View dividerView;
    }
}
