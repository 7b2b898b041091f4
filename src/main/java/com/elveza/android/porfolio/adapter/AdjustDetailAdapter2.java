/*
 * Binds one row per adjust item into a layout with a buy half and a sell half. Each half shows the
 * stock name, display code, formatted date, count, rate and price, and hides itself when its
 * parsed count is zero. Tapping a half flips that position's entry in an expansion set and calls
 * notifyDataSetChanged, so the next bind shows or hides that half's action panel. The panel
 * buttons open the trade flow as buy or sell, or open the stock page. Their labels depend on
 * whether the logged-in account's UID equals the uid given to setUid.
 */
package com.elveza.android.porfolio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.util.ArraySet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter2.LayoutItemAdapter;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.porfolio.util.PortfolioNumbers;
import com.elveza.service.portfolio.bean.CPfAdjustItem;
import com.elveza.stock.util.StockMarketUtil;

import java.util.Set;

public class AdjustDetailAdapter2 extends LayoutItemAdapter {
    /**
     * Compared with the logged-in account's UID on every bind and passed to each trade call. Set
     * it before binding; a null value makes every row use the follow labels, since equals(null) is
     * false.
     */
    private String uid;

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Holds adapter positions whose buy action panel is expanded. Entries are keyed by position,
     * not by item, so they stay with a slot in the list rather than with the data in it.
     */
    private final Set<Integer> expandedBuyPositions = new ArraySet<>();
    private final Set<Integer> expandedSellPositions = new ArraySet<>();

    /**
     * Empties both expansion sets, so the next bind of each row hides its action panels. This is
     * the only way expansion stops carrying over to different items that later occupy the same
     * positions.
     */
    public void clearExpandedPositions() {
        expandedBuyPositions.clear();
        expandedSellPositions.clear();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onFillItemView(CachedViewHolder cachedViewHolder, Object item, int position) {
        // The cast assumes every item in this adapter is a CPfAdjustItem; any other type fails
        // here with ClassCastException.
        bindAdjustItem(cachedViewHolder, (CPfAdjustItem) item, position);
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.rpf_item_detail_adjust_list;
    }

    @SuppressLint("SetTextI18n")
    public void bindAdjustItem(CachedViewHolder holder, CPfAdjustItem item, final int position) {

        TextView tvBuyStockName = (TextView) holder.findViewCached(R.id.tv_buy_stock_name);
        TextView tvBuyStockCode = (TextView) holder.findViewCached(R.id.tv_buy_stock_code);
        TextView tvSellStockName = (TextView) holder.findViewCached(R.id.tv_sell_stock_name);
        TextView tvSellStockCode = (TextView) holder.findViewCached(R.id.tv_sell_stock_code);

        LinearLayout llBuyClick = (LinearLayout) holder.findViewCached(R.id.ll_buy_click);
        TextView tvBuyCount = (TextView) holder.findViewCached(R.id.tv_buy_count);
        TextView tvBuyRate = (TextView) holder.findViewCached(R.id.tv_buy_rate);
        TextView tvBuyPrice = (TextView) holder.findViewCached(R.id.tv_buy_price);
        TextView tvBuyTime = (TextView) holder.findViewCached(R.id.tv_buy_time);

        LinearLayout llSellClick = (LinearLayout) holder.findViewCached(R.id.ll_sell_click);
        TextView tvSellCount = (TextView) holder.findViewCached(R.id.tv_sell_count);
        TextView tvSellRate = (TextView) holder.findViewCached(R.id.tv_sell_rate);
        TextView tvSellPrice = (TextView) holder.findViewCached(R.id.tv_sell_price);
        TextView tvSellTime = (TextView) holder.findViewCached(R.id.tv_sell_time);

        RelativeLayout rlBuyOperate = (RelativeLayout) holder.findViewCached(R.id.Rl_buy_operate);
        TextView tvBuyDetailBuy = (TextView) holder.findViewCached(R.id.tv_buy_detail_bottom_buy);
        TextView tvBuyDetailSell = (TextView) holder.findViewCached(R.id.tv_buy_detail_bottom_sell);
        TextView tvBuyDetailHq = (TextView) holder.findViewCached(R.id.tv_buy_detail_bottom_hq);

        RelativeLayout rlSellOperate = (RelativeLayout) holder.findViewCached(R.id.Rl_sell_operate);
        TextView tvSellDetailBuy = (TextView) holder.findViewCached(R.id.tv_sell_detail_bottom_buy);
        TextView tvSellDetailSell = (TextView) holder.findViewCached(R.id.tv_sell_detail_bottom_sell);
        TextView tvSellDetailHq = (TextView) holder.findViewCached(R.id.tv_sell_detail_bottom_hq);

        String buy;
        String sell;
        // When the logged-in account views its own uid, it gets the plain buy and sell labels. Any
        // other uid gets the follow-buy and follow-sell labels. The same pair goes on the panels
        // of both halves.
        if(AccountManager.accountInfo.getUID().equals(uid)){
            buy = "实盘买入";
            sell = "实盘卖出";
        }else {
            buy = "实盘跟买";
            sell = "实盘跟卖";
        }
        tvBuyDetailBuy.setText(buy);
        tvBuyDetailSell.setText(sell);
        tvSellDetailBuy.setText(buy);
        tvSellDetailSell.setText(sell);

        tvBuyStockName.setText(item.getStkName());
        // Computed once and shared by both halves, because both show the same stock.
        String code = StockMarketUtil.getStockCodeDisplay(item.getStkMktCode(),item.getStkName());
        tvBuyStockCode.setText(code);
        tvSellStockName.setText(item.getStkName());
        tvSellStockCode.setText(code);

        String tzrq = item.getTzrq();
        // Only an eight-character value is reshaped as 4-2-2 with dashes, e.g. "12345678" becomes
        // "1234-56-78". Any other length shows the dash placeholder.
        if (tzrq.length() == 8) {
            tzrq = tzrq.substring(0, 4) + "-" + tzrq.substring(4, 6) + "-" + tzrq.substring(6, 8);
        } else {
            tzrq = DataFormatter.SYMBOL_DASH;
        }
        tvBuyTime.setText(tzrq);
        tvSellTime.setText(tzrq);

        final int lshjMr = PortfolioNumbers.parseIntSafe(item.getLshj_mr());
        final int lshjMc = PortfolioNumbers.parseIntSafe(item.getLshj_mc());

        // A zero count hides the whole buy half, including its clickable header. Otherwise a count
        // of 3 shows as "3笔", the price gets the 元 suffix, and the rate is shown as given.
        if (lshjMr != 0) {
            llBuyClick.setVisibility(View.VISIBLE);
            tvBuyCount.setText(lshjMr + "笔");
            tvBuyRate.setText(item.getCwhj_mr());
            tvBuyPrice.setText(item.getCjjg_mr() + "元");

            // Panel visibility is restored from the set on every bind, because a recycled view
            // keeps whatever visibility its last bound row left.
            if (expandedBuyPositions.contains(position)) {
                rlBuyOperate.setVisibility(View.VISIBLE);
            } else {
                rlBuyOperate.setVisibility(View.GONE);
            }
        } else {
            llBuyClick.setVisibility(View.GONE);
        }

        if (lshjMc != 0) {
            llSellClick.setVisibility(View.VISIBLE);
            tvSellCount.setText(lshjMc + "笔");
            tvSellRate.setText(item.getCwhj_mc());
            tvSellPrice.setText(item.getCjjg_mc() + "元");
            if (expandedSellPositions.contains(position)) {
                rlSellOperate.setVisibility(View.VISIBLE);
            } else {
                rlSellOperate.setVisibility(View.GONE);
            }
        } else {
            llSellClick.setVisibility(View.GONE);
        }

        // Listeners are replaced on every bind, so each one captures this bind's item, position
        // and context rather than those of an earlier row in a recycled view.
        final Context context = holder.getItemView().getContext();
        tvBuyDetailBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the two buttons in the buy half send a tracking event before navigating;
                // the matching sell-half buttons go straight to the trade call.
                Tracking.newEvent("spzh.buy", v).send();
                // The boolean is true from the buy buttons and false from the sell buttons. The
                // uid is passed through unchanged.
                PfNavigator.openTradeWithLoginDialog(context, true, item.getStkMktCode(), item.getStkName(), uid);
            }
        });

        tvSellDetailBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PfNavigator.openTradeWithLoginDialog(context, true, item.getStkMktCode(), item.getStkName(),uid);
            }
        });

        tvBuyDetailSell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("spzh.sell", v).send();
                PfNavigator.openTradeWithLoginDialog(context, false, item.getStkMktCode(), item.getStkName(), uid);
            }
        });

        tvSellDetailSell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PfNavigator.openTradeWithLoginDialog(context, false, item.getStkMktCode(), item.getStkName(),uid);
            }
        });

        tvBuyDetailHq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PfNavigator.openStockGuba(context, item.getStkMktCode(), item.getStkName());
            }
        });

        tvSellDetailHq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PfNavigator.openStockGuba(context, item.getStkMktCode(), item.getStkName());
            }
        });

        llSellClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandedSellPositions.contains(position)) {
                    // Set.remove takes an Object, so position is boxed to Integer and removed by
                    // value, not treated as an index.
                    expandedSellPositions.remove(position);
                } else {
                    expandedSellPositions.add(position);
                }
                // Rebinds every row, not just this one. The toggled panel's visibility actually
                // changes in the next bindAdjustItem call, not here.
                notifyDataSetChanged();
            }
        });

        llBuyClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandedBuyPositions.contains(position)) {
                    expandedBuyPositions.remove(position);
                } else {
                    expandedBuyPositions.add(position);
                }
                notifyDataSetChanged();
            }
        });
    }
}
