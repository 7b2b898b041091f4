/*
 * Binds a growing list of trade records from a stock position detail query to list rows showing
 * trade type, date and time, quantity, amount and price. Callers append pages with addRecords or
 * empty the list with clearRecords; both notify the list, so getCount and getView then re-read the
 * shared records list. getView reuses rows through a RecordHolder stored as the view tag, hides
 * the divider on the first row, and colors the type text by its business description.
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
import com.elveza.android.trade.finance.tcp.protocol.function.FP_queryStkPositionDetail;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeUtils;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 持仓交易明细交易记录适配器
 */
public class HoldDetailRecordAdapter extends BaseAdapter {
    /**
     * Created empty in the constructor and never reassigned in the shown code, so the null checks
     * in addRecords, clearRecords and getCount never take their null branch.
     */
    private List<FP_queryStkPositionDetail.Response.SingleStkTrdRecordResponse> records;

    private Context context;

    public HoldDetailRecordAdapter(Context context) {
        this.records = new ArrayList<>();
        this.context = context;
    }

    /**
     * Appends in order with no de-duplication, so a record passed twice shows as two rows; a null
     * list is ignored and sends no change notification.
     */
    public void addRecords(List<FP_queryStkPositionDetail.Response.SingleStkTrdRecordResponse> breeds) {
        if (this.records != null && breeds != null) {
            this.records.addAll(breeds);
            this.notifyDataSetChanged();
        }
    }

    public void clearRecords() {
        if (this.records != null) {
            this.records.clear();
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int i) {
        return getRecord(i);
    }

    /**
     * Reads the list directly, so a position outside 0 to size-1 throws IndexOutOfBoundsException.
     */
    public FP_queryStkPositionDetail.Response.SingleStkTrdRecordResponse getRecord(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        RecordHolder holder;
        if (view == null) {
            holder = new RecordHolder();
            // Inflated without a parent, so the root attributes of the item layout are not applied
            // as layout params and the list supplies its own.
            view = LayoutInflater.from(context).inflate(R.layout.item_hold_detail_trade_record, null, false);
            holder.tradeTypeView = (TextView) view.findViewById(R.id.tv_trade_type);
            holder.tradeTimeView = (TextView) view.findViewById(R.id.tv_trade_time);
            holder.numView = (TextView) view.findViewById(R.id.tv_num);
            holder.amountView = (TextView) view.findViewById(R.id.tv_amount);
            holder.priceView = (TextView) view.findViewById(R.id.tv_price);
            holder.dividerView = view.findViewById(R.id.divid);
            view.setTag(holder);
        } else {
            holder = (RecordHolder) convertView.getTag();
        }

        // Set on every bind because a recycled row may come from any position; only row 0 hides
        // the divider, so no line appears above the first record.
        if(i == 0) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        final FP_queryStkPositionDetail.Response.SingleStkTrdRecordResponse record = records.get(i);
        if (record != null) {
            holder.tradeTypeView.setText(record.Ywsm);
            // Buy, transfer in, open position and fund subscription get color 19_4; every other
            // description, including null, gets color 23.
            if ("买入".equals(record.Ywsm) || "转入".equals(record.Ywsm) || "建仓".equals(record.Ywsm) || "基金申购".equals(record.Ywsm)) {
                holder.tradeTypeView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_19_4));
            } else {
                holder.tradeTypeView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_23));
            }

            String date = TradeUtils.normalizeDate(record.Cjrq) + " " + TradeUtils.formatTimeString(record.Cjsj);
            holder.tradeTimeView.setText(date);
            holder.numView.setText(TextUtils.isEmpty(record.Cjsl) ? "--" : record.Cjsl);
            // Empty amount or price shows "--"; otherwise amount goes through
            // DecimalMath.roundScale with scale 2 and price with scale 3, while quantity is shown
            // as received.
            holder.amountView.setText(TextUtils.isEmpty(record.Cjje) ? "--" : DecimalMath.roundScale(record.Cjje, 2));
            holder.priceView.setText(TextUtils.isEmpty(record.Cjjg) ? "--" : DecimalMath.roundScale(record.Cjjg, 3));
        }

        return view;
    }

    static class RecordHolder {
        public TextView tradeTypeView;
        public TextView tradeTimeView;
        public TextView numView;
        public TextView amountView;
        public TextView priceView;
        public View dividerView;
    }
}
