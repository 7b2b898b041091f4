/*
 * Shows margin-account holdings as one expandable row per position and turns the row's action
 * areas into calls on a listener. getView fills text from the holding's string fields, colours
 * profit by its sign, and marks exclusive positions. At most one row is expanded, tracked by
 * selectedPosition, where -1 means none. The repay action opens a bottom popup and needs the
 * adapter's context to be an Activity, while the other actions call the listener directly.
 * clearSelection only resets the index, so the list must be refreshed before the change shows.
 */
package com.elveza.android.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.finance.tcp.protocol.function.FP_getMarginTradeHold.Response.DetailsShareInfo;
import com.elveza.android.trade.ui.BottomListPopup;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.service.trade.common.TradeRule;
import skin.lib.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class MarginTradeHoldAdapter extends BaseTradeAdapter<DetailsShareInfo> {
    private MarginHoldListener listener;
    /**
     * Index of the expanded row, where -1 means no row is expanded. It stores a position rather
     * than an item, so after the data changes it points at whatever row now sits there.
     */
    private int selectedPosition = -1;

    public MarginTradeHoldAdapter(Context context, List<DetailsShareInfo> items) {
        super(context, items);
    }

    public void setHoldListener(MarginHoldListener sHoldListener) {
        this.listener = sHoldListener;
    }

    public void clearSelection() {
        selectedPosition = -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MarginHoldViewHolder holder = null;

        // Child views are looked up only on first inflation and are cached in the holder kept as
        // the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_margin_trade_hold_view, null);
            holder = new MarginHoldViewHolder();
            holder.priceLabel = (TextView) convertView.findViewById(R.id.tv_stock_name);
            holder.marketValue = (TextView) convertView.findViewById(R.id.tv_market_value);
            holder.sellCount = (TextView) convertView.findViewById(R.id.tv_sell_count);
            holder.currentPrice = (TextView) convertView.findViewById(R.id.tv_current_price);
            holder.costPrice = (TextView) convertView.findViewById(R.id.tv_cost_price);
            holder.profit = (TextView) convertView.findViewById(R.id.tv_profit);
            holder.profitRate = (TextView) convertView.findViewById(R.id.tv_profit_rate);
            holder.canSellCount = (TextView) convertView.findViewById(R.id.tv_can_sell_count);
            holder.applyNum = (TextView) convertView.findViewById(R.id.tv_apply_num);

            holder.repayStockLayout = (LinearLayout) convertView.findViewById(R.id.ll_repay_stock);
            holder.sellLayout = (LinearLayout) convertView.findViewById(R.id.ll_sell);
            holder.detailLayout = (LinearLayout) convertView.findViewById(R.id.ll_detail);
            holder.quoteLayout = (LinearLayout) convertView.findViewById(R.id.ll_quote);
            holder.optionLayout = (LinearLayout) convertView.findViewById(R.id.ll_option);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_content);

            convertView.setTag(holder);
        } else {
            holder = (MarginHoldViewHolder) convertView.getTag();
        }

        DetailsShareInfo info = items.get(position);

        // 按市场取信用股东账号
        String stkMarketType = TradeRule.getCreditStockHolderWithMarket(info.StkMarket);

        holder.priceLabel.setText(info.StkName);
        holder.marketValue.setText(DecimalMath.roundScale(info.MktVal, 2));
        holder.sellCount.setText(info.SellCount);
        // An empty price string shows "--"; prices are rounded to three places and money amounts
        // to two.
        holder.currentPrice.setText(TextUtils.isEmpty(info.LastPrice) ? "--" : DecimalMath.roundScale(info.LastPrice, 3));
        holder.costPrice.setText(TextUtils.isEmpty(info.CostPrice) ? "--" : DecimalMath.roundScale(info.CostPrice, 3));
        // Both profit and profit rate are coloured by the sign of the profit amount, so the rate's
        // own sign does not affect its colour.
        setProfitColor(info.Proincome, holder.profit);
        setProfitColor(info.Proincome, holder.profitRate);
        holder.profit.setText(TextUtils.isEmpty(info.Proincome) ? "--" : DecimalMath.roundScale(info.Proincome, 2));
        holder.profitRate.setText(TextUtils.isEmpty(info.InCome) ? "--" : DecimalMath.formatPercent3(info.InCome));

        // PosiType 为 2 时显示独享标识
        if ("2".equalsIgnoreCase(info.PosiType)) {
            holder.priceLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_exclusive_credite, 0);
            holder.applyNum.setVisibility(View.VISIBLE);
            holder.applyNum.setText(StringResUtil.getFormattedString(R.string.credit_apply_num_prefix, info.StkTotalQty));
        } else {
            // This branch must clear the drawable and hide the count, because a recycled row may
            // still carry them from an exclusive holding.
            holder.priceLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.applyNum.setVisibility(View.GONE);
        }
        holder.canSellCount.setText(StringResUtil.getFormattedString(R.string.credit_margin_sale_prefix, info.StkMaxQty));

        // Each action area gets a fresh listener bound to this holding. The integer picks the
        // action: 0 repay, 1 sell, 2 detail, 3 the onCancelOrder callback.
        holder.repayStockLayout.setOnClickListener(createActionClickListener(info, stkMarketType, 0));
        holder.sellLayout.setOnClickListener(createActionClickListener(info, stkMarketType, 1));
        holder.detailLayout.setOnClickListener(createActionClickListener(info, stkMarketType, 2));
        holder.quoteLayout.setOnClickListener(createActionClickListener(info, stkMarketType, 3));

        // The holder is copied to a final local so the click handler can toggle this row's option
        // area directly.
        final MarginHoldViewHolder captured = holder;
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a different row moves the selection and redraws the list, which expands
                // that row and collapses the others through the check below. Tapping the selected
                // row only flips its option area and leaves selectedPosition unchanged, so a later
                // redraw expands it again.
                if (position != selectedPosition) {
                    selectedPosition = position;
                    notifyDataSetChanged();
                } else {
                    if (captured.optionLayout.getVisibility() == View.VISIBLE) {
                        captured.optionLayout.setVisibility(View.GONE);
                    } else {
                        captured.optionLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // This is set on every bind so that recycled rows do not keep another row's expanded
        // state.
        if (position == selectedPosition) {
            holder.optionLayout.setVisibility(View.VISIBLE);
        } else {
            holder.optionLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Starts from the neutral skin colour and switches to one colour for positive values and
     * another for negative ones; zero, empty or non-decimal text stays neutral. For example,
     * "-3.2" gets the negative colour. If parsing fails after the decimal check, the value counts
     * as 0 and stays neutral.
     */
    private void setProfitColor(String profit, TextView view) {
        int lineColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_15_1);
        if (TradeUtils.isDecimal(profit)) {
            double parsedCostProfit = 0;
            try {
                parsedCostProfit = Double.parseDouble(profit);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (parsedCostProfit > 0) {
                lineColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_19_4);
            } else if (parsedCostProfit < 0) {
                lineColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_19_1);
            }
        }
        view.setTextColor(lineColor);
    }

    private View.OnClickListener createActionClickListener(final DetailsShareInfo info, final String stockHolder, final int actionType) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener and context are checked at tap time rather than when the row is
                // bound, so a listener set after binding still receives taps.
                if (listener != null && context != null) {
                    if (actionType == 0) { // 还款
                        final ArrayList<String> repayTypeList = new ArrayList<>();
                        repayTypeList.add(context.getString(R.string.trade_credit_buy_repay));
                        repayTypeList.add(context.getString(R.string.trade_credit_exist_repay));
                        // The popup is built with the context cast to Activity, so a context of
                        // any other kind fails here with a ClassCastException. It offers the two
                        // repay choices under a title taken from the cancel string.
                        final BottomListPopup popup = new BottomListPopup.Builder(repayTypeList)
                                .setTitle(context.getString(R.string.app_cancel)).setVisibleCount(3)
                                .setCancelable(true).build((Activity) context);

                        popup.setListener(new BottomListPopup.StringSelectListener() {

                            @Override
                            public void onItemSelected(String value) {
                                // The choice is matched by comparing the chosen text with the same
                                // localized strings used to build the list. The popup is dismissed
                                // before the listener runs, and any other value leaves it open.
                                if (context.getString(R.string.trade_credit_buy_repay).equals(value)) {
                                    popup.dismiss();
                                    listener.onBuyRepay(info.StkCode, info.StkName);
                                } else if (context.getString(R.string.trade_credit_exist_repay).equals(value)) {
                                    popup.dismiss();
                                    listener.onExistRepay(info.StkCode, info.StkName);
                                }
                            }
                        });
                        popup.show();
                    } else if (actionType == 1) { // 卖出
                        // Only the sell action receives the market and the credit account looked
                        // up for it.
                        listener.onSellStock(info.StkCode, info.StkName, info.StkMarket, stockHolder);
                    } else if (actionType == 2) { // 详情
                        listener.onDetailClick(info);
                    } else if (actionType == 3) { // 行情
                        listener.onCancelOrder(info.StkCode, info.StkName);
                    }
                }
            }
        };
    }

    /**
     * Caches the child views of one row; the option area is the part that expands and collapses on
     * tap.
     */
    static class MarginHoldViewHolder {
        TextView priceLabel;
        TextView marketValue;
        TextView sellCount;
        TextView currentPrice;
        TextView costPrice;
        TextView profit;
        TextView profitRate;
        TextView canSellCount;
        TextView applyNum;

        LinearLayout repayStockLayout;
        LinearLayout sellLayout;
        LinearLayout detailLayout;
        LinearLayout quoteLayout;
        LinearLayout optionLayout;
        LinearLayout contentLayout;
    }

    public interface MarginHoldListener {
        void onDetailClick(DetailsShareInfo detailsShareInfo);

        void onBuyRepay(String stockCode, String stockName);

        void onSellStock(String stockCode, String stockName, String stockMarket, String stockHolder);

        void onExistRepay(String stockCode, String stockName);

        void onCancelOrder(String stockCode, String stockName);
    }
}
