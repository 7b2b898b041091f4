/*
 * Binds each TradeBill into a row of seven text views: name, code, business description, amount,
 * date, quantity and total fee. Every value goes through cleanText, so null, empty, "-" and "--"
 * all show as blank. The business description is coloured green, red or neutral by the buy or sell
 * side decoded from mMmlb. The fee is computed by getTotalFee, which relies on getCommissionDiff.
 * Any value that fails to parse makes the fee cell blank.
 */
package com.elveza.android.trade.adapter;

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
import com.elveza.service.trade.bean.TradeBill;
import com.elveza.service.trade.common.TradeRule;
import skin.lib.SkinManager;

import java.math.BigDecimal;
import java.util.List;

/**
 * [历史对账单列表适配器]
 */
public class TradeBillAdapter extends BaseTradeAdapter<TradeBill> {

    public TradeBillAdapter(Context context, List<TradeBill> mtxdata) {
        super(context, mtxdata);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TradeBillViewHolder holder;
        View layoutView;
        if (convertView == null) {
            layoutView = LayoutInflater.from(context).inflate(R.layout.fragment_bill_adapter, null);
            holder = new TradeBillViewHolder();
            holder.zqmcView = (TextView) layoutView.findViewById(R.id.bill_zqmc);
            holder.zqdmView = (TextView) layoutView.findViewById(R.id.bill_zqdm);
            holder.mmlbView = (TextView) layoutView.findViewById(R.id.bill_mmlb);
            holder.fsjeView = (TextView) layoutView.findViewById(R.id.bill_fsje);
            holder.jyrqView = (TextView) layoutView.findViewById(R.id.bill_jyrq);
            holder.zjyeView = (TextView) layoutView.findViewById(R.id.bill_zjye);
            holder.feeView = (TextView) layoutView.findViewById(R.id.bill_fy);
            layoutView.setTag(holder);
        } else {
            layoutView = convertView;
            holder = (TradeBillViewHolder) convertView.getTag();
        }

        // For a null list or an out-of-range position, the view is returned without being bound,
        // so a recycled view keeps its earlier contents.
        if (this.items == null || position < 0 || position >= this.items.size()) {
            return layoutView;
        }
        // The record is kept on the holder, so the row's tag gives access to the TradeBill it
        // shows.
        holder.bill = this.items.get(position);

        holder.zqmcView.setText(cleanText(holder.bill.mZqmc));
        holder.zqdmView.setText(cleanText(holder.bill.mZqdm));
        holder.mmlbView.setText(cleanText(holder.bill.mYwsm));
        //买卖方向颜色
        if (TradeRule.isBuyOrSellRuleAsMmlb(holder.bill.mMmlb) == TradeRule.BS.B) {
            holder.mmlbView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_20));
        } else if (TradeRule.isBuyOrSellRuleAsMmlb(holder.bill.mMmlb) == TradeRule.BS.S) {
            holder.mmlbView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_19_1));
        } else {
            // The neutral colour for sides other than B and S is needed because a recycled row
            // would otherwise keep the last buy or sell colour.
            holder.mmlbView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_15_1));
        }
        // The amount goes through TradeUtils.prefixLeadingZero and is then rounded to three
        // decimals before cleaning.
        holder.fsjeView.setText(cleanText(DecimalMath.roundScale(TradeUtils.prefixLeadingZero(holder.bill.mFsje), 3)));

        holder.jyrqView.setText(cleanText(TradeUtils.normalizeDate(holder.bill.mYwrq)));
        holder.zjyeView.setText(cleanText(holder.bill.mCjsl));
        holder.feeView.setText(cleanText(getTotalFee(holder.bill)));
        return layoutView;
    }

    /**
     * Sums mYhs, mJsxf, mGhf and the mSxf minus mJsxf difference, then rounds to three decimals.
     * mJsxf cancels out, so the total equals yhs + ghf + sxf. For example, yhs 1.5, jsxf 0.2, ghf
     * 0.1 and sxf 5 give a difference of 4.8 and a total of 6.6.
     */
    private String getTotalFee(TradeBill tb) {
        String totalFee = "";
        try {
            // A null or non-numeric field throws and leaves the result as "". An empty string from
            // getCommissionDiff also fails to parse, so a failure there blanks the whole total.
            BigDecimal yhs = new BigDecimal(tb.mYhs);
            BigDecimal jsxf = new BigDecimal(tb.mJsxf);
            BigDecimal ghf = new BigDecimal(tb.mGhf);
            BigDecimal sum = yhs.add(jsxf).add(ghf).add(new BigDecimal(getCommissionDiff(tb)));
            totalFee = DecimalMath.roundScale(sum.toString(), 3);
        } catch (Exception e) {
        }
        return totalFee;
    }

    /**
     * Both fees pass through prefixLeadingZero before parsing. The difference is rounded to three
     * decimals, and any parse failure returns "".
     */
    private String getCommissionDiff(TradeBill tb) {
        String diff = "";
        try {
            BigDecimal sxf = new BigDecimal(TradeUtils.prefixLeadingZero(tb.mSxf));
            BigDecimal jsxf = new BigDecimal(TradeUtils.prefixLeadingZero(tb.mJsxf));
            diff = DecimalMath.roundScale(sxf.subtract(jsxf).toString(), 3);
        } catch (Exception e) {
        }
        return diff;
    }


    /**
     * Turns null, empty, "-" and "--" into an empty string so placeholder dashes are never shown.
     * The comparison ignores case, but dashes have no case, so it matches only those exact
     * strings.
     */
    private String cleanText(String origin) {
        if (TextUtils.isEmpty(origin)) {
            return "";
        }
        if (origin.equalsIgnoreCase("-") || origin.equalsIgnoreCase("--")) {
            return "";
        }
        return origin;
    }

    public class TradeBillViewHolder {
        public TradeBill bill;
        TextView zqmcView;
        TextView zqdmView;
        TextView mmlbView;
        TextView fsjeView;
        TextView jyrqView;
        TextView zjyeView;
        TextView feeView;

    }
}
