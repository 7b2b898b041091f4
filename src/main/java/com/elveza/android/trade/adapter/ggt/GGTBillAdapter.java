/*
 * Fills one list row for each GGTBill. getView reuses a recycled row through the BillViewHolder
 * stored in its tag, then writes seven text fields. Each string passes through formatText, so
 * null, empty, "-" and "--" all show as blank. The amount is zero-prefixed and rounded to 3
 * places, and the date is normalised. The fee column is the sum of seven fee fields, computed by
 * calculateTotalFee.
 */
package com.elveza.android.trade.adapter.ggt;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.common.adapter.BaseTradeAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.service.trade.bean.ggt.GGTBill;

import java.math.BigDecimal;
import java.util.List;

public class GGTBillAdapter extends BaseTradeAdapter<GGTBill> {
    /**
     * Caches the row's seven TextViews, so findViewById runs only once for each inflated row.
     */
    public class BillViewHolder {
        TextView stockName;
        TextView stockCode;
        TextView tradeType; // 买卖类型
        TextView amount; // 成交金额
        TextView tradeDate; // 交收日期
        TextView balance; // 成交数量
        TextView fee; // 费用
    }

    public GGTBillAdapter(Context context, List<GGTBill> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BillViewHolder holder = null;
        // A new row is inflated without a parent and tagged with its holder. A recycled row gets
        // its holder back from that tag.
        if (convertView == null) {
            holder = new BillViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_ggt_bill_adapter, null);
            holder.stockName = (TextView) convertView.findViewById(R.id.bill_zqmc);
            holder.stockCode = (TextView) convertView.findViewById(R.id.bill_zqdm);
            holder.tradeType = (TextView) convertView.findViewById(R.id.bill_mmlb);
            holder.amount = (TextView) convertView.findViewById(R.id.bill_fsje);
            holder.tradeDate = (TextView) convertView.findViewById(R.id.bill_jyrq);
            holder.balance = (TextView) convertView.findViewById(R.id.bill_zjye);
            holder.fee = (TextView) convertView.findViewById(R.id.bill_fy);
            convertView.setTag(holder);
        } else {
            holder = (BillViewHolder) convertView.getTag();
        }

        GGTBill bean = items.get(position);
        holder.stockName.setText(formatText(bean.mZqmc17));// 证券名称
        holder.stockCode.setText(formatText(bean.mZqdm17));// 证券代码
        holder.tradeType.setText(formatText(bean.mYwsm17));// 买卖类型
        // prefixLeadingZero runs before the value is rounded to 3 places.
        holder.amount.setText(formatText(DecimalMath.roundScale(
                TradeUtils.prefixLeadingZero(bean.mCjje32), 3))); // 成交金额
        holder.tradeDate.setText(formatText(TradeUtils.normalizeDate(bean.mJsrq32))); // 交收日期
        holder.balance.setText(formatText(bean.mCjsl32)); // 成交数量
        holder.fee.setText(formatText(calculateTotalFee(bean))); // 费用
        return convertView;
    }

    /**
     * Null and empty input return "". The placeholders "-" and "--" also map to "", so missing
     * values show as blank rather than as a dash.
     */
    private String formatText(String source) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        if (source.equalsIgnoreCase("-") || source.equalsIgnoreCase("--")) {
            source = "";
        }
        return source;
    }

    /**
     * Returns "" when any of the seven fields is null or not a number, because the BigDecimal
     * constructor then throws and the catch keeps the initial value. Example: "1.5", "0", "0.25",
     * "0", "0", "0" and "0.1" add up to 1.85.
     */
    private String calculateTotalFee(GGTBill bean) {
        String total = "";
        try {
            BigDecimal bzsxf32 = new BigDecimal(bean.mBzsxf32);
            BigDecimal yhs32 = new BigDecimal(bean.mYhs32);
            BigDecimal gfjsf32 = new BigDecimal(bean.mGfjsf32);
            BigDecimal jyf32 = new BigDecimal(bean.mJyf32);
            BigDecimal zgf32 = new BigDecimal(bean.mZgf32);
            BigDecimal jsf32 = new BigDecimal(bean.mJsf32);
            BigDecimal qtf32 = new BigDecimal(bean.mQtf32);

            // Adds all seven fees exactly with BigDecimal, then passes the string form to
            // DecimalMath.roundScale with 3 places.
            total = DecimalMath.roundScale(bzsxf32.add(yhs32).add(gfjsf32).add(jyf32).add(zgf32).add(jsf32)
                    .add(qtf32).toString(), 3);
        } catch (Exception e) {
            // ignore
        }
        return total;
    }
}
