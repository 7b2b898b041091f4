/*
 * Binds each stock holding of a real-money portfolio into a recycler row through
 * LayoutItemAdapter's onFillItemView. The row shows name, code, cost, latest price, profit rate
 * coloured by sign, and the holding share rounded to a whole percent. Tapping the operate area
 * toggles the row's position in expandedPositions and rebinds, which shows or hides buy, sell and
 * quote buttons. The button labels depend on whether the signed-in user owns the portfolio, which
 * is set through setOwnerUid.
 */
package com.elveza.android.porfolio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.util.ArraySet;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter2.LayoutItemAdapter;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.porfolio.util.PfTextHelper;
import com.elveza.android.porfolio.util.PortfolioNumbers;
import com.elveza.service.portfolio.bean.Position;

import java.util.Set;

public class StockHoldAdapter extends LayoutItemAdapter {

    private String ownerUid;

    /**
     * Keyed by adapter position, so clearExpanded should run whenever the holding list is
     * replaced.
     */
    private final Set<Integer> expandedPositions = new ArraySet<>();

    /**
     * Read once in the constructor and reused for every row's rate colour.
     */
    private int riseColor,fallColor,flatColor;

    public StockHoldAdapter() {
        riseColor = PfTextHelper.getRiseColor();
        fallColor = PfTextHelper.getFallColor();
        flatColor = PfTextHelper.getFlatColor();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onFillItemView(CachedViewHolder cachedViewHolder, Object item, int itemPosition) {
        // Every item must be a Position, or the cast throws ClassCastException.
        Position position = (Position) item;
        bindStockHold(cachedViewHolder,position,itemPosition);
    }


    public void setOwnerUid(String ownerUid) {
        this.ownerUid = ownerUid;
    }


    public void clearExpanded() {
        expandedPositions.clear();
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.rpf_item_detail_stock_hold_list;
    }

    /**
     * 绑定持仓数据到对应的视图
     */
    @SuppressLint("SetTextI18n")
    public void bindStockHold(CachedViewHolder holder, final Position position, final int pos) {
        /** 股票名称 */
        TextView tv_stock_name = (TextView) holder.findViewCached(R.id.tv_stock_name);
        /** 股票代码 */
        TextView tv_stock_code = (TextView) holder.findViewCached(R.id.tv_stock_code);
        /**	股票成本 */
        TextView tv_cost = (TextView) holder.findViewCached(R.id.tv_cost);
        /** 最新价格 */
        TextView tv_current_price = (TextView) holder.findViewCached(R.id.tv_current_price);
        /**	收益率 */
        TextView tv_rate = (TextView) holder.findViewCached(R.id.tv_rate);
        /**	仓位 */
        TextView tv_position = (TextView) holder.findViewCached(R.id.tv_position);
        /** 点击展开/收起操作栏的区域 */
        LinearLayout ll_operate = (LinearLayout)holder.findViewCached(R.id.ll_operate);
        /** 点击后展开的操作布局 */
        RelativeLayout Rl_operate = (RelativeLayout) holder.findViewCached(R.id.Rl_operate);
        /** 实盘买入 */
        final TextView tv_detail_bottom_buy = (TextView) holder.findViewCached(R.id.tv_detail_bottom_buy);
        /** 实盘卖出 */
        final TextView  tv_detail_bottom_sell = (TextView) holder.findViewCached(R.id.tv_detail_bottom_sell);
        /**	行情 */
        final TextView tv_detail_bottom_hq = (TextView) holder.findViewCached(R.id.tv_detail_bottom_hq);

        String buy,sell;
        // Only the labels differ for owner and other users. Both buttons below call the same
        // login-checked trade flow either way.
        if(AccountManager.accountInfo.getUID().equals(ownerUid)){
            buy = "实盘买入";
            sell = "实盘卖出";
        }else{
            buy = "实盘跟买";
            sell = "实盘跟卖";
        }
        tv_detail_bottom_buy.setText(buy);
        tv_detail_bottom_sell.setText(sell);

        tv_stock_name.setText(position.get__name());//股票名称
        tv_stock_code.setText(position.get__code());//股票代码
        tv_cost.setText(position.getCbj());
        tv_current_price.setText(position.get__zxjg());//最新价格
        tv_rate.setText(position.getWebYkRate() + "%");//收益率
        int flag = 0;
        try {
            // An empty rate is compared as "0". If the comparison throws, flag stays 0. Either way
            // the rate gets the flat colour, and a positive or negative rate gets the rise or fall
            // colour.
            flag = PortfolioNumbers.compare(TextUtils.isEmpty(position.getWebYkRate()) ? "0" : position.getWebYkRate(), "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (flag > 0) {
            tv_rate.setTextColor(riseColor);
        } else if (flag < 0) {
            tv_rate.setTextColor(fallColor);
        } else {
            tv_rate.setTextColor(flatColor);
        }

        //仓位四舍五入取整
        if (!TextUtils.isEmpty(position.getHoldPos()))
            tv_position.setText((int)(Double.valueOf(position.getHoldPos())+0.5)+"%");//持仓
        else
            tv_position.setText("");

        //点击展开，再次点击收起
        Rl_operate.setVisibility(expandedPositions.contains(pos) ? View.VISIBLE : View.GONE);

        // Taken from the bound row, so the click handlers start screens from the Context that
        // hosts the list.
        final Context context = holder.getItemView().getContext();


        tv_detail_bottom_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tracking event is sent before navigation, so it is recorded even if the
                    // login check then stops the trade screen.
                    Tracking.newEvent("spzh.buy",v).send();
                    PfNavigator.openTradeWithLoginCheck(context, true, position.getStkMktCode(), position.get__name());
                }
        });

        tv_detail_bottom_sell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("spzh.sell",v).send();
                PfNavigator.openTradeWithLoginCheck(context, false, position.getStkMktCode(), position.get__name());
            }
        });
        tv_detail_bottom_hq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开行情
                PfNavigator.openStockGuba(context,position.getStkMktCode(),position.get__name());
            }
        });

        ll_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pos is captured when the row is bound. The toggle changes only that index, and
                // notifyDataSetChanged makes every visible row reapply Rl_operate's visibility.
                if (expandedPositions.contains(pos)) {
                    expandedPositions.remove(pos);
                } else {
                    expandedPositions.add(pos);
                }
                notifyDataSetChanged();
            }
        });
    }

}
