/*
 * Binds CPfAdjustItem rows in a single-layout list. Each row always shows its date as the year
 * above month/day, shows buy and sell summary blocks chosen by their counts, and shows trade and
 * stock-page buttons whose labels depend on whether the current user owns the portfolio. An
 * operate area opens per position according to expandedPositions. Tapping anywhere on the row
 * toggles that position and calls notifyDataSetChanged, so this adapter refreshes itself with no
 * outside listener.
 */
package com.elveza.android.porfolio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.util.ArraySet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.lib.ui.recyclerview.adapter2.LayoutItemAdapter;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.porfolio.util.PortfolioNumbers;
import com.elveza.service.portfolio.bean.CPfAdjustItem;
import com.elveza.stock.util.StockMarketUtil;

import java.util.Set;

/**
 * 调仓明细列表项适配器
 *
 * <p>展示单条调仓记录，包含股票信息、交易信息以及操作按钮。
 * 支持展开/折叠操作按钮。
 */
public class AdjustDetailItemAdapter extends LayoutItemAdapter {

    /**
     * Portfolio owner's ID; it is compared with the current user on every bind, and a null value
     * yields the follow-trade labels.
     */
    private String uid;

    /** 展开状态管理 */
    private final Set<Integer> expandedPositions = new ArraySet<>();

    @SuppressLint("SetTextI18n")
    @Override
    public void onFillItemView(CachedViewHolder holder, Object data, int position) {
        // Every row object must be a CPfAdjustItem, or this cast throws ClassCastException.
        bindItem(holder, (CPfAdjustItem) data, position);
    }

    /**
     * 设置组合所属用户ID
     *
     * @param uid 组合所属用户ID
     */
    public void setUid(String uid) {
        // Set this before rows bind; rows already bound keep their labels until they are bound
        // again.
        this.uid = uid;
    }

    /** 清空展开状态 */
    public void clearExpanded() {
        // Expansion is keyed by position, so clear it whenever the data changes, or new rows at
        // old positions open up.
        expandedPositions.clear();
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.cpf_item_detail_adjust_list;
    }

    /**
     * 绑定调仓明细项数据
     *
     * @param holder   视图缓存容器
     * @param item     调仓明细数据项
     * @param position 列表位置索引
     */
    @SuppressLint("SetTextI18n")
    public void bindItem(CachedViewHolder holder, CPfAdjustItem item, int position) {

        // 日期区域
        TextView tvTradeDate = (TextView) holder.findViewCached(R.id.tv_trade_date);

        // 股票信息区域
        TextView tvStockName = (TextView) holder.findViewCached(R.id.tv_stock_name);
        TextView tvStockCode = (TextView) holder.findViewCached(R.id.tv_stock_code);

        // 交易信息区域
        LinearLayout llTradeInfoBuy = (LinearLayout) holder.findViewCached(R.id.ll_trade_info_buy);
        TextView tvBuyCount = (TextView) holder.findViewCached(R.id.tv_buy_count);
        TextView tvBuyRate = (TextView) holder.findViewCached(R.id.tv_buy_rate);
        TextView tvBuyPrice = (TextView) holder.findViewCached(R.id.tv_buy_price);

        View vTradeInfoDivider = holder.findViewCached(R.id.v_trade_info_divider);

        LinearLayout llTradeInfoSell = (LinearLayout) holder.findViewCached(R.id.ll_trade_info_sell);
        TextView tvSellCount = (TextView) holder.findViewCached(R.id.tv_sell_count);
        TextView tvSellRate = (TextView) holder.findViewCached(R.id.tv_sell_rate);
        TextView tvSellPrice = (TextView) holder.findViewCached(R.id.tv_sell_price);

        // 操作按钮区域
        LinearLayout llOperate = (LinearLayout) holder.findViewCached(R.id.ll_operate);
        TextView tvBuy = (TextView) holder.findViewCached(R.id.tv_buy);
        TextView tvSell = (TextView) holder.findViewCached(R.id.tv_sell);
        TextView tvMarkets = (TextView) holder.findViewCached(R.id.tv_markets);

        // 判断当前用户是否为组合所有者，设置按钮文字
        boolean isRealAccount = AccountManager.currentUser.getUID().equals(uid);
        // The owner sees live-trade labels; others see follow-buy and follow-sell labels.
        tvBuy.setText(isRealAccount ? "实盘买入" : "跟买");
        tvSell.setText(isRealAccount ? "实盘卖出" : "跟卖");

        // 设置日期，格式：yyyy\nMM/dd
        String tzrq = item.getTzrq();
        // An 8-character tzrq in yyyyMMdd form becomes two lines, "yyyy" then "MM/dd"; any other
        // length shows the dash. Unlike AdjustDetailAdapter, every row shows its date.
        if (tzrq.length() == 8) {
            tvTradeDate.setText(tzrq.substring(0, 4) + "\n" +
                    tzrq.substring(4, 6) + "/" + tzrq.substring(6, 8));
        } else {
            tvTradeDate.setText(DataFormatter.SYMBOL_DASH);
        }

        tvStockName.setText(item.getStkName());	
        tvStockCode.setText(StockMarketUtil.getStockCodeDisplay(item.getStkMktCode(), item.getStkName()));


        int count_mr = PortfolioNumbers.parseIntSafe(item.getLshj_mr());
        int count_mc = PortfolioNumbers.parseIntSafe(item.getLshj_mc());

        // The divider appears only when both sides have trades: counts 1 and 0 hide it, while 1
        // and 2 show it.
        if (count_mr != 0 && count_mc != 0) {
            vTradeInfoDivider.setVisibility(View.VISIBLE);
        } else {
            vTradeInfoDivider.setVisibility(View.GONE);
        }

        if (count_mr != 0) {
            llTradeInfoBuy.setVisibility(View.VISIBLE);
            // A count of 4 is shown as "4笔", and the price gets "元" appended.
            tvBuyCount.setText(count_mr + "笔");
            tvBuyRate.setText(item.getCwhj_mr());
            tvBuyPrice.setText(item.getCjjg_mr() + "元");
        } else {
            llTradeInfoBuy.setVisibility(View.GONE);
        }

        if (count_mc != 0) {
            llTradeInfoSell.setVisibility(View.VISIBLE);
            tvSellCount.setText(count_mc + "笔");
            tvSellRate.setText(item.getCwhj_mc());//仓位
            tvSellPrice.setText(item.getCjjg_mc() + "元");
        } else {
            llTradeInfoSell.setVisibility(View.GONE);
        }

        // 展开/折叠操作按钮
        boolean isExpanded = expandedPositions.contains(position);
        // Recomputed on every bind so that recycled views follow the set rather than their old
        // state.
        llOperate.setVisibility(isExpanded ? View.VISIBLE : View.GONE);

        // 买入按钮点击
        Context context = holder.getItemView().getContext();
        // Listeners are rebound on every bind and capture the current item, so taps act on the row
        // now shown.
        tvBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The only difference from the sell handler is the boolean: true here, false
                // there.
                PfNavigator.openTradeWithLoginCheck(context, true, item.getStkMktCode(), item.getStkName());
            }
        });

        // 卖出按钮点击
        tvSell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PfNavigator.openTradeWithLoginCheck(context, false, item.getStkMktCode(), item.getStkName());
            }
        });

        // tvMarkets 按钮点击，跳转个股页面
        tvMarkets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PfNavigator.openStockGuba(context, item.getStkMktCode(), item.getStkName());
            }
        });

        // 点击整个条目展开/折叠操作按钮
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the position captured at bind time; it is boxed and removed as a value
                // from the set.
                if (expandedPositions.contains(position)) {
                    expandedPositions.remove(position);
                } else {
                    expandedPositions.add(position);
                }
                // Rebinds every row so that llOperate visibility matches the updated set.
                notifyDataSetChanged();
            }
        });
    }
}
