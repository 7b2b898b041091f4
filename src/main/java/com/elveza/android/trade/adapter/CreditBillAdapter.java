/*
 * Binds each CreditBill in the adapter's items to a row of seven TextViews, reusing inflated rows
 * through a BillViewHolder kept as the view's tag. Every displayed string passes through
 * sanitizeText, so null, empty, "-" and "--" values show as blank text. The fee column is computed
 * rather than read: calcTotalFee adds yhs, jsxf and ghf to the result of calcNetFee. A failure
 * anywhere in that chain blanks the cell instead of throwing.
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
import com.elveza.service.trade.bean.credit.CreditBill;
import com.elveza.service.trade.common.TradeRule;
import skin.lib.SkinManager;

import java.math.BigDecimal;
import java.util.List;

public class CreditBillAdapter extends BaseTradeAdapter<CreditBill> {

    public CreditBillAdapter(Context context, List<CreditBill> items) {
        super(context, items);
    }

    /**
     * Caches the row's TextViews so findViewById runs only when a row is first inflated. bill
     * keeps the item last bound to the row, and other code can reach it through the view's tag.
     */
    public class BillViewHolder {

        TextView nameText;
        TextView codeText;
        TextView typeText;
        TextView amountText;
        TextView dateText;
        TextView balanceText;
        TextView feeText;

        public CreditBill bill;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BillViewHolder holder;
        // A null convertView means no recycled row is available, so a fresh layout is inflated and
        // its holder attached with setTag; otherwise the holder from that earlier inflation is
        // reused.
        if (convertView == null) {
            holder = new BillViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_bill_adapter, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.bill_zqmc);
            holder.codeText = (TextView) convertView.findViewById(R.id.bill_zqdm);
            holder.typeText = (TextView) convertView.findViewById(R.id.bill_mmlb);
            holder.amountText = (TextView) convertView.findViewById(R.id.bill_fsje);
            holder.dateText = (TextView) convertView.findViewById(R.id.bill_jyrq);
            holder.balanceText = (TextView) convertView.findViewById(R.id.bill_zjye);
            holder.feeText = (TextView) convertView.findViewById(R.id.bill_fy);
            convertView.setTag(holder);
        } else {
            holder = (BillViewHolder) convertView.getTag();
        }
        // A null list or an out-of-range position skips binding, so the returned row keeps
        // whatever texts a previous item left in it.
        if(items != null && position >= 0 && position < items.size()) {
            holder.bill = items.get(position);
            holder.nameText.setText(sanitizeText(holder.bill.zqmc));
            holder.codeText.setText(sanitizeText(holder.bill.zqdm));
            holder.typeText.setText(sanitizeText(holder.bill.ywsm));
            // The type text gets one color when mmlb resolves to buy, another when it resolves to
            // sell, and em_skin_color_15_1 for every other result.
            if (TradeRule.isBuyOrSellRuleAsMmlb(holder.bill.mmlb) == TradeRule.BS.B) {
                holder.typeText.setTextColor(SkinManager.getResources().getColor(R.color.em_skin_color_20));
            } else if (TradeRule.isBuyOrSellRuleAsMmlb(holder.bill.mmlb) == TradeRule.BS.S) {
                holder.typeText.setTextColor(SkinManager.getResources().getColor(R.color.em_skin_color_19_1));
            } else {
                holder.typeText.setTextColor(SkinManager.getResources().getColor(R.color.em_skin_color_15_1));
            }
            // fsje goes through TradeUtils.prefixLeadingZero before roundScale with 3, the same
            // preparation calcNetFee gives its inputs.
            holder.amountText.setText(sanitizeText(DecimalMath.roundScale(TradeUtils.prefixLeadingZero(holder.bill.fsje), 3)));
            holder.dateText.setText(sanitizeText(TradeUtils.normalizeDate(holder.bill.qsrq)));
            holder.balanceText.setText(sanitizeText(holder.bill.cjsl));
            holder.feeText.setText(sanitizeText(calcTotalFee(holder.bill)));
        }
        return convertView;
    }

    /**
     * 计算总费用(yhs + jsxf + ghf + 净佣金)
     */
    private String calcTotalFee(CreditBill bill) {
        // The net fee is sxf minus jsxf, so jsxf cancels out and the total equals yhs + ghf + sxf
        // apart from rounding. For example, yhs 1, jsxf 0.1, ghf 0.02 and sxf 5 give a net fee of
        // 4.9 and a total of 1 + 0.1 + 0.02 + 4.9 = 6.02 before roundScale with 3. A null field
        // makes the BigDecimal constructor throw, and so does an empty net fee; both are caught
        // and leave the empty result.
        String result = "";
        try {
            result =
                    DecimalMath.roundScale(new BigDecimal(bill.yhs)
                            .add(new BigDecimal(bill.jsxf))
                            .add(new BigDecimal(bill.ghf))
                            .add(new BigDecimal(calcNetFee(bill)))
                            .toString(), 3);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 计算净佣金(sxf - jsxf)
     */
    private String calcNetFee(CreditBill bill) {
        // Here both operands pass through TradeUtils.prefixLeadingZero before parsing. Any
        // exception returns the empty string, which in turn makes calcTotalFee return empty.
        String result = "";
        try {
            result =
                    DecimalMath.roundScale(new BigDecimal(TradeUtils.prefixLeadingZero(bill.sxf))
                            .subtract(new BigDecimal(TradeUtils.prefixLeadingZero(bill.jsxf)))
                            .toString(), 3);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 非法数值处理
     */
    private String sanitizeText(String source) {
        // equalsIgnoreCase changes nothing for dash strings, so this matches exactly "-" and "--".
        // Any other text, including whitespace, passes through unchanged.
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        if (source.equalsIgnoreCase("-") || source.equalsIgnoreCase("--")) {
            return "";
        }
        return source;
    }
}
